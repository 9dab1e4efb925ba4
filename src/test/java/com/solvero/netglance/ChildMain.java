package com.solvero.netglance;

/**
 * Test helper run in a child JVM by Gui.child, for what ends in System.exit.
 * "licenceNo": a first start whose licence is answered No.
 * "exit": places the setup window, then chooses File > Exit.
 */
public class ChildMain {

    public static void main(String[] args) throws Exception {
        // The scenario is run in a child JVM because its ending is System.exit, which would also
        // end this test JVM.
        if (args[0].equals("licenceNo")) {
            Gui.freshPrefs();
            Gui.launch();
            // The No answer is expected to end this JVM with status 0.
            Gui.press(Gui.dialog("License Agreement"), "No");
        } else if (args[0].equals("exit")) {
            MainWindow mw = Gui.start();
            // moved once it is up, as a person would: a move while X still maps it can be undone
            Gui.until("the setup window active", mw::isActive);
            Gui.edt(() -> {
                mw.setBounds(70, 80, 700, 320);
                return null;
            });
            Gui.menu("Exit");
        }
        // A scenario that exits never reaches this; otherwise status 3 fails the caller's check
        // for 0.
        Thread.sleep(Gui.WAIT);
        System.exit(3);     // the program did not exit by itself
    }
}
