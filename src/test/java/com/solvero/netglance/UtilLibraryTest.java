/*
 * Exercises the com.solvero.util classes one at a time with small inputs, and HelpWindow with the
 * bundled help.html. The TimeoutTimer tests record listener calls in order through heard() and
 * poll with Gui.until, because the timer runs on its own thread. The viewer and help tests act on
 * the event thread through the Gui helpers.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import com.solvero.util.CSVTokenizer;
import com.solvero.util.EnglishTextReader;
import com.solvero.util.SmarterBufferedReader;
import com.solvero.util.TextAreaOutputStream;
import com.solvero.util.TextFileViewerDialog;
import com.solvero.util.TimeoutEvent;
import com.solvero.util.TimeoutListener;
import com.solvero.util.TimeoutTimer;

/** Job 18: the util library, and HelpWindow. */
public class UtilLibraryTest {

    @Test
    public void csvTokenizerKeepsQuotedCommas() {
        // Quoted fields keep their commas and lose their quotes, and two commas in a row give an
        // empty token.
        CSVTokenizer t = new CSVTokenizer("a,\"b,c\",,d");
        List<String> tokens = new ArrayList<String>();
        while (t.hasMoreTokens())
            tokens.add(t.nextToken());
        assertEquals(List.of("a", "b,c", "", "d"), tokens);
    }

    @Test
    public void englishTextReaderReadsWordsOfLetters() throws Exception {
        // Words are runs of letters: the comma and the apostrophe split words, and 42 is skipped.
        EnglishTextReader r = new EnglishTextReader(new StringReader("Hello, world's 42 end"));
        List<String> words = new ArrayList<String>();
        for (String w = r.readWord(); w != null; w = r.readWord())
            words.add(w);
        assertEquals(List.of("Hello", "world", "s", "end"), words);
    }

    @Test
    public void smarterBufferedReaderCountsTheCharactersOfItsLines() throws Exception {
        SmarterBufferedReader r = new SmarterBufferedReader(new StringReader("ab\ncde\n"));
        r.readLine();
        r.readLine();
        assertNull(r.readLine());
        // Line ends are counted: "ab\n" is 3 characters and "cde\n" is 4, giving 7.
        assertEquals(7, r.getCharsRead());
    }

    @Test
    public void textAreaOutputStreamAppendsToTheTextArea() {
        JTextArea area = new JTextArea("log:");
        PrintStream out = new PrintStream(new TextAreaOutputStream(area, new JScrollPane(area)), true);
        out.print(" started, 20 \u00b0C");
        // The PrintStream encodes in the platform's charset; in UTF-8 a degree sign is two bytes.
        assertEquals("log:" + new String(" started, 20 \u00b0C".getBytes()), area.getText());
    }

    /** What the timer's listener hears, in order. */
    static List<String> heard(TimeoutTimer timer) {
        // Synchronized because the timer's thread adds entries while the test thread reads the
        // size.
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        timer.addTimeoutListener(new TimeoutListener() {
            public void timeoutOccurred(TimeoutEvent t) {
                heard.add("timeout");
            }

            public void timeoutCancelled(TimeoutEvent t) {
                heard.add("cancelled");
            }
        });
        return heard;
    }

    @Test
    public void timeoutTimerTimesOutAgainAfterResetAndTellsOfItsCancel() {
        TimeoutTimer timer = new TimeoutTimer(200);
        // reset reports false on a timer that has not been started.
        assertFalse("no reset before it runs", timer.reset());
        List<String> heard = heard(timer);
        timer.start();
        Gui.until("a timeout", () -> heard.size() == 1);
        // After a timeout, reset returns true and starts a second 200 ms wait.
        assertTrue(timer.reset());
        Gui.until("a timeout after the reset", () -> heard.size() == 2);
        timer.cancel();
        // The cancel is heard as a third event, after both timeouts.
        Gui.until("the cancel", () -> heard.size() == 3);
        assertEquals(List.of("timeout", "timeout", "cancelled"), heard);
    }

    @Test
    public void timeoutTimerCancelledBeforeItRunsOnlyTellsOfTheCancel() throws Exception {
        CountDownLatch begun = new CountDownLatch(1);
        // run waits on the latch, so cancel is sure to come before the timer's own run begins.
        TimeoutTimer timer = new TimeoutTimer(100) {
            public void run() {
                try {
                    begun.await();
                } catch (InterruptedException e) {
                }
                super.run();
            }
        };
        List<String> heard = heard(timer);
        timer.start();
        timer.cancel();
        begun.countDown();
        timer.join(2000);
        // A timer cancelled before it began reports only the cancel and no timeout.
        assertEquals(List.of("cancelled"), heard);
    }

    @Test
    public void textFileViewerDialogShowsAFile() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "Pictures reload every few minutes.");
        // Opened through Gui.later, which leaves this thread free to find the dialog by its title,
        // the file's name.
        Gui.later(() -> new TextFileViewerDialog((JFrame) null, file).setVisible(true));
        JDialog viewer = Gui.dialog(file.getName());
        assertTrue(Gui.texts(viewer).contains("Pictures reload every few minutes."));
        Gui.press(viewer, "Close");
        // Close disposes the dialog, not just hides it.
        assertFalse(viewer.isDisplayable());
    }

    @Test
    public void helpWindowFollowsAnchorLinksAndGoesBackAndToTheTop() throws Exception {
        HelpWindow help = Gui.edt(() -> {
            HelpWindow h = new HelpWindow("NetGlance", "help.html");
            h.setVisible(true);
            return h;
        });
        JTextPane page = Gui.find(help, JTextPane.class);
        JButton back = Gui.find(help, JButton.class, b -> b.getText().equals("Back"));
        // Waits until the page has loaded and been laid out taller than 2000 pixels, so an anchor
        // far down the page can be scrolled to.
        Gui.until("the page", () -> page.getText().contains("Part text") && page.getHeight() > 2000);
        // An activated link to the #part anchor of the same help.html, as a click on a link would
        // send.
        HyperlinkEvent link = new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED,
                new URL(ClassLoader.getSystemResource("help.html"), "#part"));

        Gui.edt(() -> {
            page.fireHyperlinkUpdate(link);
            return null;
        });
        int part = page.getVisibleRect().y;
        // The anchor lies more than 1000 pixels down the page.
        assertTrue(part > 1000);
        assertTrue(back.isEnabled());
        Gui.press(help, "Back");
        assertTrue(page.getVisibleRect().y < 50);
        // Back returns to the top, and with no history left the button turns itself off.
        assertFalse(back.isEnabled());

        Gui.edt(() -> {
            page.fireHyperlinkUpdate(link);
            return null;
        });
        // Following the same link again scrolls to the same place.
        assertEquals(part, page.getVisibleRect().y);
        Gui.press(help, "Top");
        assertTrue(page.getVisibleRect().y < 50);
    }
}
