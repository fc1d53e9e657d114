import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PrintParams
    implements Printable
{

    public PrintParams(Fra ik)
    {
        printpar = true;
        this.ik = ik;
    }

    void setPrintPage()
    {
    }

    public int print(Graphics g, PageFormat pf, int page)
        throws PrinterException
    {
        // Only one page is printed; NO_SUCH_PAGE ends the job.
        if (page > 0)
            return NO_SUCH_PAGE;
        int startxpos = 50;
        int ypos0 = 220;
        int ystep = 20;
        g.drawString("" + ik.l_productname.getText() + " parameters", startxpos, 110);
        g.drawLine(startxpos, 180, 500, 180);
        int ypos = ypos0;
        for (int i = 0; i < ik.params8bit; i++)
        {
            g.drawString("" + (i + 1) + ": <" + ik.parameters_limmin[i] + "-" + ik.parameters_limmax[i] + ">  " + ik.parameters[i], startxpos, ypos);
            ypos += ystep;
        }

        // The 16-bit entries follow the 8-bit ones in the same arrays: with params8bit = 4, the
        // first is printed as 5 and read from index 4.
        for (int i = 0; i < ik.params16bit; i++)
        {
            g.drawString("" + ((i + 1) + ik.params8bit) + ": <" + ik.parameters_limmin[i + ik.params8bit] + "-" + ik.parameters_limmax[i + ik.params8bit] + ">  " + ik.parameters[i + ik.params8bit], startxpos, ypos);
            ypos += ystep;
        }

        return PAGE_EXISTS;
    }

    Fra ik;
    boolean printpar;
}
