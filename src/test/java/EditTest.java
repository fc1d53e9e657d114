/*
 * Checks that the arrow keys and the value field keep a parameter within the limits opened from a
 * file, and that an edited entry is marked with " *".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTest
{
    @Test
    void editsInTheMainWindowStayWithinTheLimits(@TempDir File dir) throws IOException
    {
        Fra fra = Support.withParameters(dir, 2, 2);
        // From Support.withParameters, parameter 3 has range 3..103 and value 53, so the slider
        // takes those bounds.
        fra.c_params.setSelectedIndex(3);
        assertEquals("Range: 3-103", fra.l_range.getText());
        assertEquals("53", fra.t_value.getText());
        assertEquals(3, fra.s_parval.getMinimum());
        assertEquals(103, fra.s_parval.getMaximum());

        // Sixty steps up from 53 would pass 103; the value is held at the maximum.
        for (int i = 0; i < 60; i++)
            fra.c_params.dispatchEvent(new KeyEvent(fra.c_params, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        assertEquals(103, fra.parameters[3]);
        assertEquals("4 *", fra.c_params.getItemAt(3));

        fra.c_params.setSelectedIndex(1);
        // Parameter 1 has range 1..101, so the typed 250 is held at 101.
        fra.t_value.setText("250");
        fra.t_value.postActionEvent();
        assertEquals(101, fra.parameters[1]);
        assertEquals("2 *", fra.c_params.getItemAt(1));
    }
}
