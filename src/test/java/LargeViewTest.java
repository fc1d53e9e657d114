/*
 * Opens the large view on 25 parameters from a file and checks its tabs, the change marks on a
 * parameter and on the view, and that Read clears them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LargeViewTest
{
    @Test
    void largeViewGroupsTwelveParametersATabAndMarksChanges(@TempDir File dir) throws IOException
    {
        Fra fra = Support.withParameters(dir, 20, 5);
        fra.b_largeview.doClick();
        Parameterview view = fra.parview;

        // 25 parameters at twelve a tab give three tabs: 12, 12 and 1.
        assertEquals(3, view.partab.getTabCount());
        assertEquals("Group 1", view.partab.getTitleAt(0));
        assertEquals("Group 3", view.partab.getTitleAt(2));
        assertEquals(25, view.parvect.size());

        Parameter first = (Parameter) view.parvect.elementAt(0);
        // Parameter 0 starts at 50 with range 0..100, so sixty clicks up stop at 100.
        for (int i = 0; i < 60; i++)
            first.b_aup.doClick(0);
        assertEquals(100, fra.parameters[0]);
        assertEquals("100", first.t_value.getText());
        assertEquals("*", first.l_modified.getText());
        assertEquals("*", view.l_modified.getText());

        view.b_read.doClick();
        // Read runs on the serial thread; waiting for trycon to drop lets the controller's value 5
        // reach the view.
        Support.waitFor(() -> !fra.scom.trycon);
        assertEquals("5", first.t_value.getText());
        assertEquals("", first.l_modified.getText());
        assertEquals(" ", view.l_modified.getText());
    }
}
