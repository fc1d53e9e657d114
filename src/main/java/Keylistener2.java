/*
 * Filters typed characters so only digits and backspace reach the field it listens on.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class Keylistener2 extends KeyAdapter
{
    public Keylistener2()
    {
    }

    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        if (c == '\b')
            return;
        if (c < '0' || c > '9')
            e.consume();
    }
}
