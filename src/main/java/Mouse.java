/*
 * Sets bc.add while a mouse button is held, or bc.dec when modifier is nonzero; releasing clears
 * both, and each press prints its button number.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Mouse extends MouseAdapter
{
	Fra ikk;
	Butchecker bc;
	int mod=0;
	public Mouse(Fra ikk, int modifier)
	{
		this.ikk = ikk;
		mod = modifier;
		bc = new Butchecker(ikk);
	}
	public void mousePressed(MouseEvent e) {
	  System.out.println("mouse "+e.getButton());
	  if (mod == 0) bc.add = true; else bc.dec = true;
	}
	public void mouseReleased(MouseEvent e) {
	  bc.add = false; bc.dec = false;
	}
}
