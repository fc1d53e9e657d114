import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window ends the program, as Menu > Exit does.
 */
class Quit extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
