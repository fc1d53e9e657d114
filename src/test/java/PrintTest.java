/*
 * Prints onto a white 600x800 image used as the page, checks that page 0 draws the product name
 * and the parameter lines in their expected bands, and that page 1 is refused.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintTest
{
    @Test
    void printDrawsOnePageOfParameters(@TempDir File dir) throws IOException, PrinterException
    {
        Fra fra = Support.withParameters(dir, 2, 1);
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(Color.BLACK);

        // Per Printable, 0 means the page exists and 1 means there is no such page.
        assertEquals(0, fra.printp.print(g, new PageFormat(), 0));
        assertTrue(drawn(page, 90, 115), "product name");
        assertTrue(drawn(page, 205, 275), "parameter lines");
        assertEquals(1, fra.printp.print(g, new PageFormat(), 1));
    }

    /**
     * True when any pixel in rows top to bottom-1 is not white.
     */
    static boolean drawn(BufferedImage page, int top, int bottom)
    {
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < 600; x++)
                if (page.getRGB(x, y) != Color.WHITE.getRGB())
                    return true;
        return false;
    }
}
