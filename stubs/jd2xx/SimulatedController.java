/*
 * Stand-in for the motor controller behind the USB dongle, a device that can't be had here. It
 * answers the bytes that SerialCom writes: sync, the information reply, parameter reads and
 * writes, store, monitor channels, and in its boot loader mode a new image in 64-byte pages with
 * its CRC exchange. Replies go on the receive queue at once.
 */
package jd2xx;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

class SimulatedController
{
    int protver = 2;
    int devicever = 12;
    String name = "SimCtrl";
    int params8 = 3;
    int params16 = 2;
    int[] min = { 0, 10, 0, 0, 100 };
    int[] max = { 255, 200, 50, 1000, 60000 };
    int[] value = { 5, 100, 25, 500, 30000 };
    int monitor8 = 1;
    int monitor16 = 1;

    boolean synced = false;
    LinkedList<Integer> more = new LinkedList<Integer>();
    int writing = -1;
    int writeLeft = 0;
    int newValue = 0;

    boolean bootloader = false;
    ByteArrayOutputStream image = new ByteArrayOutputStream();
    int crc = 0;
    int dataLeft = 0;
    int exchange = 0;
    int hostHigh = 0;

    void receive(int b, LinkedList<Integer> out)
    {
        if (bootloader)
        {
            bootloaderReceive(b, out);
            return;
        }
        int count = params8 + params16;
        boolean afterSync = synced;
        synced = false;
        if (writing >= 0)
        {
            newValue = (newValue << 8) | b;
            out.add(100);
            if (--writeLeft == 0)
            {
                value[writing] = newValue;
                writing = -1;
            }
        } else if (b == 214)
        {
            out.add(0xda);
            synced = true;
        } else if (b == 1 && afterSync)
        {
            more = information();
            out.add(more.removeFirst());
        } else if (b == 100)
        {
            if (!more.isEmpty())
                out.add(more.removeFirst());
        } else if (b < count)
        {
            send(value[b], b >= params8, out);
        } else if (b >= 0x2d && b < 0x2d + monitor8 + monitor16)
        {
            send(monitorValue(b - 0x2d), b - 0x2d >= monitor8, out);
        } else if (b >= 0x80 && b - 0x80 < count)
        {
            writing = b - 0x80;
            writeLeft = writing < params8 ? 1 : 2;
            newValue = 0;
            out.add(100);
        } else if (b == 0xbf)
        {
            out.add(100);
        } else if (b == 0xbe)
        {
            out.add(0x7b);
        } else if (b == 0xbd)
        {
            out.add(0x7c);
            bootloader = true;
        }
    }

    /**
     * 0xd5 begins a new image; 0xd3 announces a page of 64 data bytes. Once the CRC exchange has
     * begun, the host's two bytes are its CRC XOR 0x3a93; 0x23 answers a match.
     */
    void bootloaderReceive(int b, LinkedList<Integer> out)
    {
        if (exchange == 1)
        {
            hostHigh = b;
            out.add(crc & 0xff);
            exchange = 2;
        } else if (exchange == 2)
        {
            out.add((((hostHigh << 8) | b) ^ 0x3a93) == crc ? 0x23 : 0x00);
            exchange = 0;
            bootloader = false;
        } else if (dataLeft > 0)
        {
            image.write(b);
            crc ^= b;
            for (int i = 0; i < 8; i++)
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            dataLeft--;
        } else if (b == 0xd5)
        {
            out.add(0xca);
            image.reset();
            crc = 0;
        } else if (b == 0xd3)
        {
            out.add(0x44);
            dataLeft = 64;
        }
    }

    /**
     * Called when the host finds the receive queue empty: after image data, the host waits for the
     * CRC exchange to begin with the controller's CRC high byte.
     */
    void idle(LinkedList<Integer> out)
    {
        if (bootloader && image.size() > 0 && exchange == 0)
        {
            out.add(crc >> 8);
            exchange = 1;
            dataLeft = 0;
        }
    }

    LinkedList<Integer> information()
    {
        LinkedList<Integer> r = new LinkedList<Integer>();
        r.add(protver);
        r.add(devicever);
        r.add(name.length());
        for (int i = 0; i < name.length(); i++)
            r.add((int) name.charAt(i));
        r.add(params8);
        r.add(params16);
        r.add(monitor8);
        r.add(monitor16);
        r.add(0);
        for (int i = 0; i < params8; i++)
            r.add(min[i]);
        for (int i = 0; i < params8; i++)
            r.add(max[i]);
        for (int i = params8; i < params8 + params16; i++)
        {
            r.add(min[i] >> 8);
            r.add(min[i] & 0xff);
        }
        for (int i = params8; i < params8 + params16; i++)
        {
            r.add(max[i] >> 8);
            r.add(max[i] & 0xff);
        }
        return r;
    }

    /**
     * An 8-bit value goes out whole; a 16-bit one as its high byte, the low byte on the next 100.
     */
    void send(int v, boolean wide, LinkedList<Integer> out)
    {
        more.clear();
        if (wide)
        {
            out.add(v >> 8);
            more.add(v & 0xff);
        } else
            out.add(v);
    }

    /**
     * Channel 0 ramps through 0..255; the 16-bit channel is a wave between 100 and 900.
     */
    int monitorValue(int channel)
    {
        long t = System.currentTimeMillis();
        if (channel < monitor8)
            return (int) ((t / 20) % 256);
        return 500 + (int) (400 * Math.sin(t / 300.0));
    }
}
