/*
 * Checks the Monitor tab. Start draws samples of the chosen channel into the Curve until Stop; the
 * range buttons and the typed maximum keep valuerange within 1..65535; and a controller with fewer
 * monitor channels shrinks the channel list after a Read.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import jd2xx.Controllers;

class MonitorTest
{
    @Test
    void startDrawsTheChosenChannelUntilStop() throws InterruptedException
    {
        Fra fra = new Fra(null);
        Support.read(fra);
        fra.tabbedPane.setSelectedIndex(1);
        assertEquals("Start", fra.mb_startstop.getText());
        fra.mb_startstop.doClick();

        // More than 10 pixels shows that drawing has begun; a change in realvalues[0][0] shows
        // that new samples keep arriving.
        Support.waitFor(() -> fra.cu.numofpixels > 10);
        int first = fra.cu.realvalues[0][0];
        Support.waitFor(() -> fra.cu.realvalues[0][0] != first);

        fra.mb_startstop.doClick();
        assertEquals("Start", fra.mb_startstop.getText());
        // The 200 ms pause lets a sample already under way land; the copy taken after it must then
        // stay unchanged for another 300 ms.
        Thread.sleep(200);
        int[] stopped = Arrays.copyOf(fra.cu.realvalues[0], 410);
        Thread.sleep(300);
        assertArrayEquals(stopped, Arrays.copyOf(fra.cu.realvalues[0], 410));
    }

    @Test
    void rangeControlsAreHeldWithinTheirBounds()
    {
        Fra fra = new Fra(null);
        Curve cu = fra.cu;
        cu.valuerange = 65400;
        // From 65400 a step up gives 65500 and the next is held at 65535; from 150 a step down
        // gives 50 and the next is held at 1.
        fra.mb_aup.doClick();
        assertEquals(65500, cu.valuerange);
        fra.mb_aup.doClick();
        assertEquals(65535, cu.valuerange);
        cu.valuerange = 150;
        fra.mb_adown.doClick();
        assertEquals(50, cu.valuerange);
        fra.mb_adown.doClick();
        assertEquals(1, cu.valuerange);

        // Typed maxima past either end are held the same way: 70000 becomes 65535 and 0 becomes 1.
        fra.mt_maxvalue.setText("70000");
        fra.mt_maxvalue.postActionEvent();
        assertEquals(65535, cu.valuerange);
        fra.mt_maxvalue.setText("0");
        fra.mt_maxvalue.postActionEvent();
        assertEquals(1, cu.valuerange);

        // With autoscale on, a value of 5000 raises the range to 5000.
        fra.ch_autoscale.doClick();
        cu.setValue(0, 5000);
        assertEquals(5000, cu.valuerange);

        // Once the minimum is 100, a value of 50 below it is stored as 0.
        fra.mt_minvalue.setText("100");
        fra.mt_minvalue.postActionEvent();
        cu.setValue(0, 50);
        assertEquals(0, cu.realvalues[0][0]);
    }

    @Test
    void aControllerWithFewerChannelsLeavesTheLastOneChosenOrNone()
    {
        Fra fra = new Fra(null);
        Support.read(fra);
        fra.c_monitor.setSelectedIndex(1);

        // With one 8-bit monitor channel, the list keeps one entry and selection 1 falls back to
        // 0; with none, nothing is selected and Start stays unpressed.
        Controllers.monitorChannels(fra.scom.jd, 1, 0);
        Support.read(fra);
        assertEquals(1, fra.c_monitor.getItemCount());
        assertEquals(0, fra.c_monitor.getSelectedIndex());

        Controllers.monitorChannels(fra.scom.jd, 0, 0);
        Support.read(fra);
        assertEquals(-1, fra.c_monitor.getSelectedIndex());
        fra.tabbedPane.setSelectedIndex(1);
        assertEquals("Start", fra.mb_startstop.getText());
    }
}
