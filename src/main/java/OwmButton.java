/*
 * Paints the button as a one-pixel-wide red strip, skipping normal button painting.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

class OwmButton extends JButton
{
    public OwmButton()
    {
    }

    public void paint(Graphics g)
    {
        g.setColor(Color.RED);
        g.fillRect(1, 10, 1, 10);
    }
}
