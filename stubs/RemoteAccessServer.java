/*
 * Stand-in for the remote-access server, which can't be had here. On loopback only, it serves the
 * handshake of the RA-client (IPCom): the client writes on 8492 and reads on 8493; "%newCon" and
 * "%ra1.0" are answered with "%ack", "%0" with a data port N, and after the client's "%ack" it
 * writes on N and reads on N+1, where this server sends it one line: the text given on the
 * command line. What it receives is printed.
 *
 *   java -cp target/classes RemoteAccessServer "a line for the client"
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RemoteAccessServer extends Thread
{
    InetAddress loopback = InetAddress.getLoopbackAddress();
    ServerSocket clientWrites;
    ServerSocket clientReads;
    String line;

    /**
     * Listens on 8492 and 8493 from here on; run serves the clients one after another.
     */
    public RemoteAccessServer(String line) throws IOException
    {
        this.line = line;
        clientWrites = new ServerSocket(8492, 50, loopback);
        clientReads = new ServerSocket(8493, 50, loopback);
    }

    public static void main(String[] args) throws IOException
    {
        new RemoteAccessServer(String.join(" ", args)).start();
        System.out.println("RA-server: listening on 8492 and 8493");
    }

    public void run()
    {
        while (true)
        {
            try
            {
                serve();
            } catch (IOException e)
            {
                System.out.println("RA-server: " + e);
            }
        }
    }

    void serve() throws IOException
    {
        Socket in = clientWrites.accept();
        Socket out = clientReads.accept();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in.getInputStream()));
        Writer writer = new OutputStreamWriter(out.getOutputStream());
        receive(reader);
        send(writer, "%ack");
        receive(reader);
        send(writer, "%ack");
        receive(reader);
        ServerSocket[] data = dataPorts();
        send(writer, "" + data[0].getLocalPort());
        receive(reader);
        in.close();
        out.close();

        Socket dataIn = data[0].accept();
        Socket dataOut = data[1].accept();
        data[0].close();
        data[1].close();
        send(new OutputStreamWriter(dataOut.getOutputStream()), line);
        BufferedReader dataReader = new BufferedReader(new InputStreamReader(dataIn.getInputStream()));
        new Thread()
        {
            public void run()
            {
                try
                {
                    while (receive(dataReader) != null)
                        ;
                    dataIn.close();
                    dataOut.close();
                } catch (IOException e)
                {
                }
            }
        }.start();
    }

    /**
     * The first free pair N, N+1 above the handshake's ports.
     */
    ServerSocket[] dataPorts()
    {
        for (int n = 8494;; n += 2)
        {
            try
            {
                ServerSocket first = new ServerSocket(n, 50, loopback);
                try
                {
                    return new ServerSocket[] { first, new ServerSocket(n + 1, 50, loopback) };
                } catch (IOException e)
                {
                    first.close();
                }
            } catch (IOException e)
            {
            }
        }
    }

    String receive(BufferedReader reader) throws IOException
    {
        String received = reader.readLine();
        System.out.println("RA-server: received " + received);
        return received;
    }

    void send(Writer writer, String text) throws IOException
    {
        writer.write(text + "\n");
        writer.flush();
    }
}
