import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;

/**
 * Shared steps of the tests: waiting for the serial thread, a Read as the button starts it, and a
 * file chooser that picks a given file as a user would.
 */
class Support
{
    static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    static void read(Fra fra)
    {
        fra.b_read.doClick();
        waitFor(() -> !fra.scom.trycon);
    }

    static void write(Fra fra)
    {
        fra.b_save.doClick();
        waitFor(() -> !fra.scom.save);
    }

    static JFileChooser choosing(File file)
    {
        return new JFileChooser()
        {
            public int showOpenDialog(Component parent)
            {
                setSelectedFile(file);
                return APPROVE_OPTION;
            }
        };
    }
}
