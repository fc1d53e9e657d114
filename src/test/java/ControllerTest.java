/*
 * Checks the Parameters tab's Read and Save against the controller reached through JD2XX. Each
 * test presses the window's buttons through Support.read and Support.write, which wait until the
 * serial flags trycon or save drop, so every assertion sees a finished exchange. Support.answering
 * replaces the Yes/No and error dialogs, so a window whose layout differs from the controller's
 * can be answered without a user.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerTest
{
    @Test
    void readShowsTheControllersNameCountsLimitsAndValues()
    {
        Fra fra = new Fra(null);
        Support.read(fra);

        // The controller reports 3 8-bit and 2 16-bit parameters, so the list holds 5 entries, and
        // the range label shows entry 0's limits, 0-255.
        assertEquals("SimCtrl  v1.2", fra.l_productname.getText());
        assertEquals(3, fra.params8bit);
        assertEquals(2, fra.params16bit);
        assertEquals(5, fra.c_params.getItemCount());
        assertArrayEquals(new int[] { 0, 10, 0, 0, 100 }, Arrays.copyOf(fra.parameters_limmin, 5));
        assertArrayEquals(new int[] { 255, 200, 50, 1000, 60000 }, Arrays.copyOf(fra.parameters_limmax, 5));
        assertArrayEquals(new int[] { 5, 100, 25, 500, 30000 }, Arrays.copyOf(fra.parameters, 5));
        assertEquals("Range: 0-255", fra.l_range.getText());
        assertEquals("", fra.l_status.getText());
    }

    @Test
    void writeLeavesTheNewValuesInTheController()
    {
        Fra fra = new Fra(null);
        Support.read(fra);
        fra.parameters[1] = 150;
        fra.parameters[4] = 40000;
        Support.write(fra);

        // Zeroing both values before the second Read proves that 150 and 40000 come back from the
        // controller, not from the array.
        fra.parameters[1] = 0;
        fra.parameters[4] = 0;
        Support.read(fra);
        assertEquals(150, fra.parameters[1]);
        assertEquals(40000, fra.parameters[4]);
    }

    @Test
    void noToAnotherProductNameRestoresItAndWritesNothing()
    {
        String[] asked = new String[2];
        Fra fra = Support.answering(JOptionPane.NO_OPTION, asked);
        Support.read(fra);
        fra.e_name = "Other";
        fra.params8bit = 4;
        fra.parameters[1] = 150;
        Support.write(fra);

        // With NO, the edits to e_name and params8bit stay in the window, and the next Read shows
        // parameter 1 still at the controller's 100, so nothing was written.
        assertTrue(asked[0].startsWith("Product name doesn't match"));
        assertEquals("Other", fra.e_name);
        assertEquals(4, fra.params8bit);
        assertEquals(2, fra.params16bit);
        Support.read(fra);
        assertEquals(100, fra.parameters[1]);
    }

    @Test
    void yesToAnotherParameterCountWritesTheControllersLayoutAndKeepsASelectionOnTheList(@TempDir File dir) throws IOException
    {
        String[] said = new String[2];
        // The file gives 4+2 parameters against the controller's 3+2, so Save asks; YES writes
        // with the controller's layout, the list shrinks to 5 and selection 5 falls back to the
        // last entry, 4.
        Fra fra = Support.withParameters(Support.answering(JOptionPane.YES_OPTION, said), dir, 4, 2);
        fra.c_params.setSelectedIndex(5);
        Support.write(fra);

        assertTrue(said[0].endsWith("Continue anyway?"));
        assertEquals(5, fra.c_params.getItemCount());
        assertEquals(4, fra.c_params.getSelectedIndex());
        assertArrayEquals(new int[] { 50, 51, 52, 53, 54 }, Arrays.copyOf(fra.parameters, 5));
    }

    @Test
    void aValueTheControllerReadsBackOtherwiseIsReported()
    {
        String[] said = new String[2];
        Fra fra = Support.answering(JOptionPane.YES_OPTION, said);
        Support.read(fra);
        // With params8bit lowered to 2 the layouts differ and YES lets Save go on; the controller
        // keeps only the low byte of 1000, 1000 & 0xff = 232, which is read back and reported as
        // "Writing failed".
        fra.params8bit = 2;
        fra.parameters[2] = 1000;
        Support.write(fra);

        assertEquals("Writing failed", said[1]);
        assertEquals(1000 & 0xff, fra.parameters[2]);
    }
}
