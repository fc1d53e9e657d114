/*
 * Shows a fixed-size window with a tabbed pane of parameter rows above a bar of Read, Write and
 * Close buttons. generatePartabs creates one Parameter per entry counted by ik.params8bit +
 * ik.params16bit, 12 per tab in two columns of 6. Read and Write set the wait cursor and, if
 * ik.checkdongle() returns true, set the trycon or save flag on ik.scom; refresh later reloads
 * every row and restores the normal cursor. Rows call setmodified to show the "*" that refresh
 * clears.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

class Parameterview extends JFrame
    implements ActionListener
{

    public Parameterview(Fra parent)
    {
        partab = new JTabbedPane();
        width = 990;
        height = 555;
        b_read = new JButton("Read");
        b_write = new JButton("Write");
        b_close = new JButton("Close");
        l_modified = new JLabel(" ");
        cursor_wait = new Cursor(Cursor.WAIT_CURSOR);
        cursor_normal = new Cursor(Cursor.DEFAULT_CURSOR);
        ik = parent;
        setBounds(100, 100, width + 7, height + 30);
        setLayout(null);
        setResizable(false);
        // The tab area is height - 100 = 455 px tall, which puts the bottom bar at y = height - 80
        // = 475.
        partab.setBounds(10, 10, width - 20, height - 100);
        add(partab);
        TitledBorder titledborder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        titledborder.setTitlePosition(TitledBorder.ABOVE_TOP);
        pane_line2 = new JPanel();
        pane_line2.setLayout(null);
        pane_line2.setBorder(titledborder);
        b_read.setBounds(10, 15, 80, 30);
        b_write.setBounds(110, 15, 80, 30);
        l_modified.setBounds(200, 15, 80, 30);
        b_close.setBounds(855, 15, 97, 30);
        pane_line2.setBounds(10, height - 80, width - 20, 60);
        pane_line2.add(b_read);
        pane_line2.add(b_write);
        pane_line2.add(l_modified);
        pane_line2.add(b_close);
        add(pane_line2);
        b_read.addActionListener(this);
        b_write.addActionListener(this);
        b_close.addActionListener(this);
        ik.lwcreated = 1;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(b_read))
        {
            ik.setCursor(ik.cursor_wait);
            setCursor(cursor_wait);
            for (int i = 0; i < 10; i++)
                ik.cu.releaseColor(i);

            // The wait cursors set here are put back only by refresh.
            if (ik.checkdongle())
                ik.scom.trycon = true;
        } else
        if (e.getSource().equals(b_write))
        {
            ik.setCursor(ik.cursor_wait);
            setCursor(cursor_wait);
            if (ik.checkdongle())
                ik.scom.save = true;
        } else
        if (e.getSource().equals(b_close))
            close();
    }

    void generatePartabs()
    {
        partabvect = new Vector<JPanel>();
        parvect = new Vector<Parameter>();
        num = ik.params8bit + ik.params16bit;
        int tabs = 1;
        int remaining = num;
        int parnum = 0;
        int tabnum = 0;
        // The tab count is num / 12 rounded up: 25 entries give 2 full tabs plus 1 for the
        // remainder, 3 in all, and 0 entries still give one empty tab.
        if (num > maxnumtab)
        {
            tabs = num / maxnumtab;
            if (num % maxnumtab != 0)
                tabs++;
        }
        for (int t = 0; t < tabs; t++)
        {
            partabvect.add(new JPanel());
            partabvect.elementAt(t).setLayout(null);
            partabvect.elementAt(t).setBounds(10, 10, 300, 300);
        }

        // each tab holds up to 6 parameters in a left column and 6 in a right column
        for (int t = 0; t < tabs; t++)
        {
            int rows;
            // Each tab takes up to 6 rows into the left column and then up to 6 into the right; 25
            // entries fill tabs 1 and 2 with 6 + 6 and leave 1 in the left column of tab 3.
            if (remaining > maxnumv)
                rows = maxnumv;
            else
                rows = remaining;
            for (int row = 0; row < rows; row++)
            {
                parvect.add(new Parameter(ik, 0, row, parnum));
                // Rows are appended in index order, so parvect.elementAt(i) is the row for entry
                // i, which refresh relies on.
                partabvect.elementAt(tabnum).add(parvect.elementAt(parnum));
                parnum++;
                remaining--;
            }

            if (remaining > 0)
            {
                if (remaining > maxnumv)
                    rows = maxnumv;
                else
                    rows = remaining;
                for (int row = 0; row < rows; row++)
                {
                    parvect.add(new Parameter(ik, 1, row, parnum));
                    partabvect.elementAt(tabnum).add(parvect.elementAt(parnum));
                    parnum++;
                    remaining--;
                }

                // tabnum advances only when the right column received rows; if the left column
                // used up the last entries, no later row needs the next tab.
                tabnum++;
            }
        }

        // Clearing first lets a second call replace the tabs instead of adding to them, just as
        // parvect and partabvect are rebuilt above.
        partab.removeAll();
        for (int t = 0; t < tabs; t++)
            partab.addTab("Group " + (t + 1), partabvect.elementAt(t));

        add(partab);
    }

    void refresh()
    {
        // num comes from the last generatePartabs, which must run before this.
        for (int i = 0; i < num; i++)
        {
            parvect.elementAt(i).initPar();
            parvect.elementAt(i).clearmod();
        }

        ik.setCursor(ik.cursor_normal);
        setCursor(cursor_normal);
        l_modified.setText(" ");
    }

    void setmodified()
    {
        l_modified.setText("*");
    }

    void close()
    {
        // Closing follows the frame's configured close behaviour.
        WindowEvent windowevent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(windowevent);
    }

    Fra ik;
    JTabbedPane partab;
    int width;
    int height;
    Vector<JPanel> partabvect;
    Vector<Parameter> parvect;
    JPanel pane_line2;
    int num;
    final int parcw = 450;
    final int parch = 60;
    final int maxnumv = 6;
    /**
     * Two columns of maxnumv rows make up maxnumtab.
     */
    final int maxnumtab = 12;
    boolean modified;
    JButton b_read;
    JButton b_write;
    JButton b_close;
    JLabel l_modified;
    Cursor cursor_wait;
    Cursor cursor_normal;
}
