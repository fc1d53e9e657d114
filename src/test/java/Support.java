import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;

/**
 * Shared steps of the tests: waiting for the serial thread, a Read as the button starts it, a file
 * chooser that picks a given file as a user would, a window that answers its questions, and a
 * window opened on a parameter file.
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

    /**
     * A window that answers each Yes/No question with answer; said[0] keeps the last question and
     * said[1] the last error shown.
     */
    static Fra answering(int answer, String[] said)
    {
        return new Fra(null)
        {
            public int yesNoText(String a, String b)
            {
                said[0] = b;
                return answer;
            }

            public void errorText(String a, String b)
            {
                said[1] = b;
            }
        };
    }

    static Fra withParameters(File dir, int count8, int count16) throws IOException
    {
        return withParameters(new Fra(null), dir, count8, count16);
    }

    /**
     * The window with a parameter file opened through Menu > Open file. Parameter i has the range
     * i..100+i and the value 50+i; the 8-bit ones come first.
     */
    static Fra withParameters(Fra fra, File dir, int count8, int count16) throws IOException
    {
        int count = count8 + count16;
        File par = new File(dir, "params.par");
        try (PrintWriter w = new PrintWriter(par))
        {
            w.print("48\n204\n137\n1\n0\n2\n12\n4\nTest\nfrom a file\nTest  v1.2\n" + count8 + "\n" + count16 + "\n");
            for (int i = 0; i < count8; i++)
                w.print(i + "\n");
            for (int i = 0; i < count8; i++)
                w.print((100 + i) + "\n");
            for (int i = count8; i < count; i++)
                w.print(i + "\n");
            for (int i = count8; i < count; i++)
                w.print((100 + i) + "\n");
            for (int i = 0; i < count; i++)
                w.print((50 + i) + "\n");
        }
        fra.chooser1 = choosing(par);
        fra.m_open.doClick();
        return fra;
    }
}
