/*
 * Paints a normal JButton, then a filled oval on top in a settable colour, blue by default.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

class OwnButton extends JButton
{
    Color col;

    public OwnButton()
    {
        col = Color.BLUE;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(col);
        g.fillOval(6, 4, 17, 11);
    }

    public void setColor(Color c)
    {
        col = c;
    }
}
