import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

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

        Support.waitFor(() -> fra.cu.numofpixels > 10);
        int first = fra.cu.realvalues[0][0];
        Support.waitFor(() -> fra.cu.realvalues[0][0] != first);

        fra.mb_startstop.doClick();
        assertEquals("Start", fra.mb_startstop.getText());
        Thread.sleep(200);
        int[] stopped = Arrays.copyOf(fra.cu.realvalues[0], 410);
        Thread.sleep(300);
        assertArrayEquals(stopped, Arrays.copyOf(fra.cu.realvalues[0], 410));
    }
}
