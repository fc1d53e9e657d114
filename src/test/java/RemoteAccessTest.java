/*
 * Checks the Remote access tab's client: connect returns 1 when nothing listens on loopback and
 * when the servers close at once, and against RemoteAccessServer it connects and keeps the line
 * sent.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class RemoteAccessTest
{
    @Test
    void connectOnTheRemoteAccessTabReadsTheServersLine() throws IOException
    {
        Fra fra = new Fra(null);
        assertEquals("Remote access", fra.tabbedPane.getTitleAt(3));
        // Nothing listens yet, so connect returns 1.
        assertEquals(1, fra.ip.connect("127.0.0.1"));

        InetAddress loopback = InetAddress.getLoopbackAddress();
        // These servers accept and close at once on 8492 and 8493, so the handshake gets no answer
        // and connect still returns 1.
        try (ServerSocket writes = new ServerSocket(8492, 50, loopback); ServerSocket reads = new ServerSocket(8493, 50, loopback))
        {
            new Thread(() -> {
                try
                {
                    writes.accept().close();
                    reads.accept().close();
                } catch (IOException e)
                {
                }
            }).start();
            assertEquals(1, fra.ip.connect("127.0.0.1"));
        }

        // The server answers the handshake and sends one line, which the client keeps in buf.
        new RemoteAccessServer("hello from the server").start();
        fra.tabbedPane.setSelectedIndex(3);
        fra.rab_connect.doClick();

        assertTrue(fra.ip.isConnected);
        assertEquals("hello from the server", fra.ip.buf);
    }
}
