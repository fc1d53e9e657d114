/*
 * Stand-in for the JD2XX library's JD2XX class (the Java wrapper of the USB serial dongle's
 * driver), which no registry serves. It lists one dongle and hands every byte written to a
 * SimulatedController in place of the real device; the controller's replies wait on a receive
 * queue until they are read. Line settings are taken and otherwise ignored.
 */
package jd2xx;

import java.io.IOException;
import java.util.LinkedList;
import java.util.TooManyListenersException;

public class JD2XX
{
    public static final int FLOW_NONE = 0;

    JD2XXEventListener listener;
    SimulatedController controller = new SimulatedController();
    LinkedList<Integer> queue = new LinkedList<Integer>();
    int latency = 16;

    public JD2XX()
    {
    }

    /**
     * The listener is only stored: no event notification is asked for, and one that emptied the
     * queue would take the replies that the reads wait for.
     */
    public synchronized void addEventListener(JD2XXEventListener l) throws TooManyListenersException
    {
        if (listener != null)
            throw new TooManyListenersException();
        listener = l;
    }

    public Object[] listDevicesByDescription() throws IOException
    {
        return new Object[] { "EmenTool" };
    }

    public synchronized void open(int index) throws IOException
    {
        queue.clear();
    }

    public synchronized void close() throws IOException
    {
        queue.clear();
    }

    public void setBaudRate(int baud) throws IOException
    {
    }

    public void setDataCharacteristics(int bits, int stopbits, int parity) throws IOException
    {
    }

    public void setFlowControl(int flow, int xon, int xoff) throws IOException
    {
    }

    public void setTimeouts(int readTimeout, int writeTimeout) throws IOException
    {
    }

    public synchronized int getLatencyTimer() throws IOException
    {
        return latency;
    }

    public synchronized void setLatencyTimer(int timer) throws IOException
    {
        latency = timer;
    }

    public synchronized int write(byte[] bytes) throws IOException
    {
        for (int i = 0; i < bytes.length; i++)
            controller.receive(bytes[i] & 0xff, queue);
        return bytes.length;
    }

    public synchronized int getQueueStatus() throws IOException
    {
        return queue.size();
    }

    /**
     * The next received byte, or -1 at once when none waits.
     */
    public synchronized int read() throws IOException
    {
        if (queue.isEmpty())
            controller.idle(queue);
        if (queue.isEmpty())
            return -1;
        return queue.removeFirst();
    }

    public synchronized byte[] read(int count) throws IOException
    {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++)
            bytes[i] = (byte) read();
        return bytes;
    }
}
