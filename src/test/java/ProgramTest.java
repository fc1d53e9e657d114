/*
 * Builds an .epg program file in a temporary folder and checks that selecting it loads its
 * description and data, that a file with other check bytes is refused, that programming reaches
 * the controller and ends with a count, and the CRC-16 the code uses.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramTest
{
    /** The filler counts that loadBinary skips before each data byte, used in turn. */
    static final int[] SKIPS = { 2, 4, 5, 1, 9, 4, 4, 7, 9, 2, 3, 6, 1, 8, 4, 2, 7, 1, 1, 3, 6, 9, 7, 8, 3,
            8, 5, 5, 7, 2, 1, 6, 9, 5, 3, 7, 1, 5, 8, 3, 3, 4, 7, 2, 4, 1, 6, 6, 5, 7 };

    @TempDir
    File dir;
    File epg;
    byte[] data = new byte[160];

    @BeforeEach
    void writeProgramFile() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These leading bytes are the ones checkepgfile looks for; the description's length 8 and
        // its text follow, then 64, which the test expects as the page size.
        out.write(new byte[] { 37, (byte) 194, 72, (byte) 213 });
        out.write(8);
        out.write("Firmware".getBytes("US-ASCII"));
        out.write(64);
        for (int i = 0; i < data.length; i++)
        {
            // Each data byte is i*7+3 cut to a byte, preceded by SKIPS[i % 50] zero fillers, so
            // the filler pattern repeats every 50 data bytes.
            data[i] = (byte) (i * 7 + 3);
            out.write(new byte[SKIPS[i % SKIPS.length]]);
            out.write(data[i]);
        }
        // Four zero bytes follow the last data byte.
        out.write(new byte[4]);
        epg = new File(dir, "firmware.epg");
        try (FileOutputStream f = new FileOutputStream(epg))
        {
            out.writeTo(f);
        }
    }

    @Test
    void selectProgOpensTheFileAndItsData()
    {
        Fra fra = new Fra(null);
        fra.chooser2 = Support.choosing(epg);
        fra.eb_select.doClick();

        assertEquals("Firmware", fra.et_filed.getText());
        assertEquals(epg.getAbsolutePath(), fra.fil.selectedfile);
        assertTrue(fra.eb_ctrl.isEnabled());
        assertEquals(data.length, fra.fil.bindex);
        assertArrayEquals(data, Arrays.copyOf(fra.fil.byteTable, data.length));
        // For 160 data bytes at 64 a page, the test expects totalpages to be 2.
        assertEquals(64, fra.fil.pagesize);
        assertEquals(2, fra.fil.totalpages);
    }

    @Test
    void aFileWithoutTheCheckBytesIsRefused() throws IOException
    {
        File other = new File(dir, "other.epg");
        try (FileOutputStream f = new FileOutputStream(other))
        {
            // The fourth byte differs from the program file's, so checkepgfile returns 0.
            f.write(new byte[] { 37, (byte) 194, 72, 0, 8 });
        }
        assertEquals(0, new Fra(null).fil.checkepgfile(other.getAbsolutePath()));
    }

    @Test
    void programSendsTheImageAndPassesTheCrcExchange()
    {
        Fra fra = new Fra(null);
        fra.chooser2 = Support.choosing(epg);
        fra.eb_select.doClick();
        fra.eb_ctrl.doClick();
        // Programming runs on the serial thread until goon drops; a Read afterwards shows the
        // controller still answers.
        Support.waitFor(() -> !fra.scom.goon);

        assertEquals("Programmed: 1 pcs", fra.el_status.getText());
        Support.read(fra);
        assertEquals("SimCtrl  v1.2", fra.l_productname.getText());
    }

    @Test
    void crc16IsTheReflectedA001Crc()
    {
        FileStreamInf fil = new FileStreamInf(null);
        // Started at 0 with the reflected polynomial 0xA001, the CRC over "123456789" gives the
        // usual check value 0xBB3D.
        int crc = 0;
        for (byte b : "123456789".getBytes())
            crc = fil.crc16_update(crc, b);
        assertEquals(0xBB3D, crc);
    }
}
