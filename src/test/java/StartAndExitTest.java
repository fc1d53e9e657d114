/*
 * Starts the program as users do through Paramlite.main and checks its main window, tabs and menu.
 * It also ends the program in child JVMs by Menu > Exit and by closing the window, and checks that
 * two timing threads end when interrupted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

class StartAndExitTest
{
    @Test
    void startShowsTheMainWindowWithItsTabsAndMenu()
    {
        // Frames that exist before main are set aside, so started finds only the new Fra.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Paramlite.main(new String[0]);
        Fra fra = started(before);

        assertTrue(fra.isShowing());
        assertEquals(4, fra.tabbedPane.getTabCount());
        assertEquals("Parameters", fra.tabbedPane.getTitleAt(0));
        assertEquals("Monitor", fra.tabbedPane.getTitleAt(1));
        assertEquals("Program", fra.tabbedPane.getTitleAt(2));
        JMenu menu = fra.getJMenuBar().getMenu(0);
        assertEquals("Menu", menu.getText());
        assertEquals("Open file", menu.getItem(0).getText());
        assertEquals("Exit", menu.getItem(menu.getItemCount() - 1).getText());
    }

    @Test
    void menuExitAndClosingTheWindowEndTheProgram() throws Exception
    {
        for (String how : new String[] { "menu", "close" })
        {
            // The program calls System.exit, so each way of ending runs in its own JVM; exit value
            // 0 within 20 s shows that the program ended it, not the child's own exit with 3.
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), Child.class.getName(), how).inheritIO().start();
            boolean ended = p.waitFor(20, TimeUnit.SECONDS);
            // Kills a child that did not end, so it does not outlive the test.
            p.destroyForcibly();
            assertTrue(ended, how);
            assertEquals(0, p.exitValue(), how);
        }
    }

    @Test
    void theCountersEndWhenInterrupted() throws InterruptedException
    {
        for (Thread timer : new Thread[] { new Fra(null).scom.tt, new Timeout2() })
        {
            // Each thread must be gone within 2 s of its interrupt.
            timer.interrupt();
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    /**
     * Returns the first Fra not in before, and fails when main opened none.
     */
    static Fra started(List<Frame> before)
    {
        for (Frame f : Frame.getFrames())
            if (f instanceof Fra && !before.contains(f))
                return (Fra) f;
        throw new AssertionError("no main window");
    }

    /** The program started as its users start it, then ended by the menu or by closing the window. */
    static class Child
    {
        public static void main(String[] args) throws InterruptedException
        {
            List<Frame> before = Arrays.asList(Frame.getFrames());
            Paramlite.main(new String[0]);
            Fra fra = started(before);
            if (args[0].equals("menu"))
                fra.m_quit.doClick();
            else
                fra.dispatchEvent(new WindowEvent(fra, WindowEvent.WINDOW_CLOSING));
            // Reached only if the program did not exit; after 60 s, exit code 3 marks the failure.
            Thread.sleep(60000);
            System.exit(3);
        }
    }
}
