/*
 * Checks the .par parameter files. Save as writes the window's product name, layout, limits,
 * values and description, and Open in a second window brings back the same state. loadParams
 * returns 0 for a file without the leading check values, for an empty or missing file and for one
 * that ends after its header; a save that fails shows an error and leaves the file name empty.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterFileTest
{
    @TempDir
    File dir;

    @Test
    void saveAsWritesAParFileThatOpenReadsBack()
    {
        Fra first = new Fra(null);
        Support.read(first);
        first.t_filed.setText("test set");
        // The chooser returns "set" without an extension, and the file is expected as set.par.
        first.chooser1 = Support.choosing(new File(dir, "set"));
        first.m_saveas.doClick();

        File saved = new File(dir, "set.par");
        assertTrue(saved.isFile());
        Fra second = new Fra(null);
        second.chooser1 = Support.choosing(saved);
        second.m_open.doClick();

        assertEquals(saved.getAbsolutePath(), second.l_filename.getText());
        assertEquals("test set", second.t_filed.getText());
        assertEquals(first.l_productname.getText(), second.l_productname.getText());
        assertEquals(first.params8bit, second.params8bit);
        assertEquals(first.params16bit, second.params16bit);
        assertArrayEquals(first.parameters_limmin, second.parameters_limmin);
        assertArrayEquals(first.parameters_limmax, second.parameters_limmax);
        assertArrayEquals(first.parameters, second.parameters);
        assertEquals(5, second.c_params.getItemCount());
        // Opening a file enables both save controls and the large view button.
        assertTrue(second.b_save.isEnabled() && second.m_save.isEnabled() && second.b_largeview.isEnabled());
    }

    @Test
    void aFileWithoutTheCheckValuesIsRefused() throws IOException
    {
        File other = new File(dir, "notes.par");
        try (FileWriter w = new FileWriter(other))
        {
            // A text line comes first, so the check values are not at the start.
            w.write("notes\n48\n204\n137\n");
        }
        FileStreamInf fil = new Fra(null).fil;
        assertEquals(0, fil.loadParams(other.getAbsolutePath()));

        new File(dir, "empty.par").createNewFile();
        assertEquals(0, fil.loadParams(new File(dir, "empty.par").getAbsolutePath()));
        assertEquals(0, fil.loadParams(new File(dir, "missing.par").getAbsolutePath()));
        try (FileWriter w = new FileWriter(other))
        {
            // The check values lead here, but the file ends after seven lines, short of the header
            // that Support.withParameters writes.
            w.write("48\n204\n137\n1\n0\n2\n12\n");
        }
        assertEquals(0, fil.loadParams(other.getAbsolutePath()));
    }

    @Test
    void saveAsToAPlaceThatCannotBeWrittenIsReported()
    {
        String[] said = new String[2];
        Fra fra = Support.answering(JOptionPane.YES_OPTION, said);
        // A folder named set.par blocks the file, so Save as reports "Can't save file".
        new File(dir, "set.par").mkdir();
        fra.chooser1 = Support.choosing(new File(dir, "set"));
        fra.m_saveas.doClick();

        assertEquals("Can't save file", said[1]);
        assertEquals("", fra.l_filename.getText());
    }
}
