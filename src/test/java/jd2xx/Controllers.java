package jd2xx;

/**
 * Gives the simulated controller behind a test's JD2XX another layout, as another controller would
 * have.
 */
public class Controllers
{
    public static void monitorChannels(JD2XX jd, int count8, int count16)
    {
        jd.controller.monitor8 = count8;
        jd.controller.monitor16 = count16;
    }
}
