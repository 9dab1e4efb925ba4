package com.solvero.util;

/**
 * Runnables that can be interrupted should implement this.
 */
public interface ManagedRunnable extends Runnable
{
    /**
     * Implementors should have enough meaningful code in here to cause
     * immediate interrupts for blocking method calls.
     */
    public void interrupt();
}
