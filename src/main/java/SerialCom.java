/*
 * Talks to a USB serial device through JD2XX on a background thread. Its run loop polls flags that
 * are set from outside (donglefound, trycon, save, monitor, goon) and each pass connects and reads
 * parameters, writes and stores them, or polls one monitor channel, then sends a firmware image if
 * goon is set. connect calls openPort to open or reconfigure the port, then tryConnect does a
 * handshake and reads the device's description into the Fra object ik, whose counts, limits and
 * monitor fields later steps read. Parameter and monitor reads are request/reply byte exchanges
 * through read8bit and read16bit, and writes are confirmed by waitack. cBootl switches the link to
 * a faster rate and streams inf's byte table, followed by a CRC.
 */
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.JOptionPane;

import jd2xx.JD2XX;
import jd2xx.JD2XXEvent;
import jd2xx.JD2XXEventListener;
import jd2xx.JD2XXInputStream;
import jd2xx.JD2XXOutputStream;

/**
 * Requests and replies share one byte stream and are paired only by their order, so calls from two
 * threads at once would read each other's replies.
 */
class SerialCom extends Thread
{
    JD2XX jd;
    JD2XXInputStream ins;
    JD2XXOutputStream outs;
    
    Testtimer tt;
    Timeout2 tim2;
    /**
     * Descriptions returned by listDevicesByDescription; findDongle uses the position of the match
     * as the index that openPort opens.
     */
    Object devs[];
    Timeout tim;
    FileStreamInf inf;
    
    static int luku=2;
    static String messageString = "Initialization";
    static String messageString2 = "Initialization";
    /**
     * Set by openPort; static, so it is shared by every instance.
     */
    static boolean löytyi=false;

    boolean allowMonitoring=false;
    boolean cont=true;
    /**
     * True only after a full tryConnect handshake; the save and monitor steps check it, and cBootl
     * clears it together with the port flags.
     */
    boolean connected=false;
    /**
     * Set by openPort even when reconfiguring an already open port fails; tryConnect returns 2
     * while it is false and clears it on timeout.
     */
    boolean portFound=false;
    boolean autoFindPort = false;
    boolean donglefound=false;
    /**
     * Tells openPort whether to open the device or only reapply settings; cleared only by cBootl
     * after it closes the handle.
     */
    boolean portopened=false;
    /**
     * Request flags read by run: trycon, save and goon are cleared there after one attempt, while
     * monitor stays set until connection loss clears it or other code does.
     */
    boolean trycon=false;
    boolean save=false;
    boolean monitor=false;
    boolean goon=false;
    boolean linkon = false;
    
    /**
     * Failed monitor reads still tolerated before the link is dropped; every successful read
     * resets it to 3.
     */
    int errorcounter=0;
    int last_va=0;
    int amount=0;
    int selectedComport=0;
    int progress=0;
    int selectedIndex=0;
    /**
     * Pause in milliseconds between monitor reads, taken from intervals.
     */
    int monitorInterval=100;
    
    /**
     * Filled by the JD2XX event listener with whatever was queued when data arrived.
     */
    byte readedbytet[] = new byte[10];
    byte readedbyte=0;
    boolean ready=false;

    /**
     * Indexed by setInterval; the constructor fills it with 8, 4, 2 and 0 ms.
     */
    int intervals[]=new int[4];

    /**
     * Last good reading of each monitor channel, indexed by ik.selmon and shown again when a read
     * fails.
     */
    int lastvalues[]=new int[50]; 
    byte readBuffer[] = new byte[10];
    
    /**
     * UI object that receives the device data and the status texts; run and tryConnect write its
     * fields directly.
     */
    Fra ik;
    
  
    /**
     * Creates the JD2XX handle without opening a device; openPort does that later, using the index
     * chosen by findDongle.
     */
    public SerialCom(FileStreamInf inf,Fra _ik)
    {
        ik=_ik;
        this.inf=inf;
        jd = new JD2XX();
        tt=new Testtimer();
        tim=new Timeout();
        
        intervals[0]=8;
        intervals[1]=4;
        intervals[2]=2;
        intervals[3]=0;
        
        // Default pause is 2 ms between monitor reads (intervals[2]).
        monitorInterval=intervals[2];
        
        try {
                // Registration throws TooManyListenersException if the handle already has a
                // listener; that is only logged.
                jd.addEventListener(new JD2XXEventListener() {
                    public void jd2xxEvent(JD2XXEvent e) {
                        JD2XX source = (JD2XX)e.getSource();
                        int eventType = e.getEventType();
                        try {
                            // bit 0: received data is waiting in the queue
                            if ((eventType & 1) != 0) {
                                // Reads exactly the queued byte count, so every requested byte is
                                // already available.
                                int in = source.getQueueStatus();
                                readedbytet=source.read(in);
                            }
                        }
                        catch(IOException ioe) {
                            System.out.println("ei");
                        }
                    }
                });
            }
            catch(TooManyListenersException tmle) {
                System.out.println("ei 2");
            }
    }

    /**
     * Returns true and records selectedIndex for the first device whose description equals the
     * expected name; returns false when there are no devices, no match or an I/O error.
     */
    public boolean findDongle()
    {  
        try
        {
            devs = jd.listDevicesByDescription();
            if(devs.length==0) return false;
            for(int i=0; i<devs.length; i++) 
            {
                if((((String)devs[i]).equals("EmenTool")))
                {
                    selectedIndex=i;
                    return true;
                }
            }  
            return false;                   
        }
        catch(IOException e) 
        {
             System.out.println("IO-Error");
        }
    
        return false;
    }    

    /**
     * hz is an index 0 to 3 into intervals, not a frequency; index 3 gives no pause, and values
     * outside 0 to 3 throw ArrayIndexOutOfBoundsException.
     */
    public void setInterval(int hz)
    {
        monitorInterval=intervals[hz];
    }
    
    /**
     * The first call opens the device at selectedIndex with 200 ms timeouts. Later calls keep the
     * handle and reapply the settings with 1000 ms timeouts, where a failure is only logged and 0
     * is still returned. In both cases the port is then marked found and the latency timer is set
     * to 18.
     */
    public int openPort()
    {   
        if(!portopened)
        {
            try {
                jd.open(selectedIndex);
                // 4800 baud is the rate for the parameter link; cBootl later switches to 250000.
                jd.setBaudRate(4800);
                // The second and third arguments are D2XX stop-bit and parity codes; cBootl keeps
                // the first two and sets the third to 0.
                jd.setDataCharacteristics(8,2,2);
                jd.setFlowControl(JD2XX.FLOW_NONE,0,0);
                // These read timeouts limit how long each readByte waits for a reply.
                jd.setTimeouts(200,200);
                portopened=true;
            } catch (IOException e) {
                System.out.println("IO-exception x2");
                return 1;
            }   
        }
        else
        {
            try {
                jd.setBaudRate(4800);
                jd.setDataCharacteristics(8,2,2);
                jd.setFlowControl(JD2XX.FLOW_NONE,0,0);
                jd.setTimeouts(1000,1000);
            } catch (IOException e) {
                System.out.println("IO-exception x3");
            }          
        
        }
            
        // Set even when the reconfiguration above failed.
        löytyi=true;        
            
        portFound=true;
        try{
            System.out.println("Latency: " + jd.getLatencyTimer());
        } catch(IOException e) {System.out.println("ei " + jd.toString()); }
        
        try{
            // Sets the device latency timer to 18 ms and prints the value before and after;
            // failures are only logged.
            jd.setLatencyTimer(18); 
        } catch(IOException e) {System.out.println("ei " + jd.toString()); }
        
        try{
            System.out.println("Latency: " + jd.getLatencyTimer());
        } catch(IOException e) {System.out.println("ei " + jd.toString()); }
        
        // 1 is returned above when opening failed, leaving portFound false so tryConnect returns 2;
        // connect ignores the result.
        return 0;
    }
    
    /**
     * Sends the low 8 bits of k, so 0x80|3 goes out as 0x83; returns 1 on success or 0 after
     * logging an I/O error, and the callers here ignore the result.
     */
    public int writeByte(int k)
    {
        byte writeBuffer[] = new byte[1];
        writeBuffer[0] = (byte)k;
        try {
            jd.write(writeBuffer);   
        } catch (IOException e) {
            System.out.println("Can't write " + e.getMessage());
            return 0;
        }
        return 1;
    }
    
    /**
     * Spins without sleeping until the driver reports queued data, then reads one byte; it has no
     * timeout of its own.
     */
    public int readByte3()
    {
        try {
            while((jd.getQueueStatus()==0))
            {
                
            }
            return jd.read();

        } catch (IOException e) {
            System.out.println("no data to read " + e.getMessage());
        }   
        return -1;
    }    
    
    /**
     * Returns one byte, or -1 if the read fails; the wait is bounded by the read timeout set in
     * openPort, and callers treat -1 as no reply.
     */
    public int readByte()
    {
        try {
            return jd.read();

        } catch (IOException e) {
            System.out.println("no data to read " + e.getMessage());
        }   
        return -1;
    }
    
    public static void setReady()
    {
    }
    
    public static void clearReady()
    {
    }
    
    /**
     * Loops without end. In each pass it handles at most one of trycon, save or monitor, in that
     * order of priority, then a pending goon. It sleeps 100 ms when the dongle is absent, or when
     * no job and no monitoring is requested.
     */
    public void run()
    {
        while(true)
        {
            if (donglefound==true)
            {
               if(trycon==true)
                {
                    
                    // connect returns 1 only after a full handshake; it returns 0 on timeout and 2
                    // when no port was found.
                    if(connect()==1)
                    {
                        ik.l_status.setText("Reading..");
                        readParams();
                        ik.setParamList();
                        ik.b_save.setEnabled(true);
                        ik.enableParamEdit(true);
                        ik.b_largeview.setEnabled(true);
                        
                        // filemodify 1 adds a trailing asterisk to the file name once; setting it
                        // to 2 keeps the asterisk from being added again.
                        if(ik.filemodify==1) 
                        {
                            ik.l_filename.setText(ik.l_filename.getText() + "*");
                            ik.filemodify=2;
                        }
                        
                        ik.l_status.setText("");
                        
                    }
                    else
                    {
                        ik.l_status.setText("Connection failed");
                    }
                    trycon=false;
                }
                else
                {
                if(save)
                {
                    // Remembers the layout of the previous connection, because connect below
                    // overwrites these ik fields with what the device reports.
                    String temp=ik.e_name;
                    int temp8bit=ik.params8bit;
                    int temp16bit=ik.params16bit;
                
                    // Cleared first, so only a tryConnect that succeeds in this pass counts.
                    connected=false;
                    connect();
                    if(connected)
                    {
                        ik.l_status.setText("Writing..");
                        
                        // Only the first mismatch found is asked about: the name first, then the
                        // 8-bit count, then the 16-bit count.
                        if(!temp.equals(ik.e_name)) 
                        {
                            int n=ik.yesNoText("Saving","Product name doesn't match.\nContinue anyway?"); 
                            if(n!=JOptionPane.YES_OPTION) save=false;
                        }
                        else 
                            if(temp8bit!=ik.params8bit) 
                            {
                                int n=ik.yesNoText("Saving","Number of parameters doesn't match.\nContinue anyway?"); 
                                if(n!=JOptionPane.YES_OPTION) save=false;
                            }
                        else 
                            if(temp16bit!=ik.params16bit) 
                            {
                                int n=ik.yesNoText("Saving","Number of parameters doesn't match.\nContinue anyway?"); 
                                if(n!=JOptionPane.YES_OPTION) save=false;
                            }
                    
                        if(save)
                        {                    
                            // Writes use the counts just read from the device, so when the user
                            // continues past a mismatch it is the device layout that is written.
                            // Values are stored only when every one was verified.
                            int written=1;
                            // &= keeps written at 1 only if every writeParam returns 1; with two
                            // 8-bit parameters and one 16-bit parameter, indices 0 and 1 are
                            // written, then index 2.
                            for(int a=0; a<ik.params8bit; a++) written&=writeParam(a,ik.parameters[a]);
                            for(int a=0; a<ik.params16bit; a++) written&=writeParam(a+ik.params8bit,ik.parameters[a+ik.params8bit]);
                            
                            // readParams runs whether or not storing succeeded, so the UI shows
                            // what the device now holds.
                            if(written==1) saveParams();
                            else ik.errorText("Error","Writing failed");
                            readParams();
                            
                            //refresh paramlist
                            int a;

                            // The list is rebuilt from the new counts, keeping the previous
                            // selection, or the last entry when the device has fewer.
                            int sel=ik.c_params.getSelectedIndex();

                            // The list is rebuilt between removeil and addil, numbered from 1
                            // across both kinds: three 8-bit and two 16-bit parameters give items
                            // 1 to 5.
                            ik.removeil();

                            ik.c_params.removeAllItems();

                            a=1;
                            for(int i=0; i<ik.params8bit; i++) ik.c_params.addItem("" + a++);  

                            for(int i=0; i<ik.params16bit; i++) ik.c_params.addItem("" + a++);

                            // With 5 items, a previous selection of 6 becomes 4; with no items it
                            // becomes -1.
                            if(sel>=ik.c_params.getItemCount()) sel=ik.c_params.getItemCount()-1;
                            ik.c_params.setSelectedIndex(sel);

                            ik.addil();
                            //refresh paramlist-end
                        }
                        else
                        {
                            // Declined: the layout held before this save attempt is restored.
                            ik.e_name=temp;
                            ik.params8bit=temp8bit;
                            ik.params16bit=temp16bit;   
                        }
                    }        
                    ik.l_status.setText("");
                    // Cleared whether or not the connection or the writes succeeded, so a failed
                    // save is not retried automatically.
                    save=false;
                }
                else
                {
                    if(monitor)
                    {
                        if(connected)
                        {
                            // Counts the channels flagged for drawing into drawmonkpl; monlast is
                            // the highest channel index, so the loop runs monlast+1 times.
                            int a=0;
                            int i=0;
                            for(i=0; i<ik.monlast+1; i++)
                            {
                                if(ik.drawmon[i]!=0) a++;
                            }
                            ik.drawmonkpl=a;
                            a=0;
                            // advance to the next monitor channel that is drawn and read it
                            for(i=0; i<ik.monlast+1; i++)
                            {
                                // If no channel is flagged, the loop ends after monlast+1 steps
                                // with a still 0, and that 0 is drawn as the reading for selmon.
                                if(ik.drawmon[ik.selmon]!=0)
                                {
                                    a=readMon(ik.selmon);
                                    break;
                                }
                                // Wrapping from monlast back to 0 sets drawnow, which marks the
                                // end of a sweep.
                                if(ik.selmon<ik.monlast) ik.selmon++;
                                else 
                                {   
                                    ik.selmon=0;
                                    ik.drawnow=1;
                                }
                               
                            }
                        
                            // A failed read uses up one retry and repeats the channel's last
                            // value. After a success the counter is 3, so the fourth failure in a
                            // row stops monitoring and reports the lost connection.
                            if(a==-1)
                            {
                                if(errorcounter>0) errorcounter--;
                                else
                                {
                                    connected=false;
                                    monitor=false;
                                    ik.setMonitorActive(false);
                                    ik.mb_startstop.setText("Start");
                                    ik.errorText("Error","Connection lost");
                                }
                                a=lastvalues[ik.selmon];
                                System.out.println("err: " + a);
                            }
                            else
                            {
                                lastvalues[ik.selmon]=a;
                                errorcounter=3;
                                ik.draw(ik.selmon,a);
                            }
                            
                            // Moves past the channel just read, so the next pass starts from the
                            // following one.
                            if(ik.selmon<ik.monlast) ik.selmon++;
                            else 
                            {   
                                ik.selmon=0;
                                ik.drawnow=1;
                            }
                            // A monitorInterval of 0 (index 3) polls without a pause.
                            try{sleep(monitorInterval);}
                            catch(InterruptedException e){}
                        }
                    }
                    else
                    {
                        try{sleep(100);}
                        catch(InterruptedException e){}
                    }
                }
                }
                // Handled in the same pass, after whatever job ran above, and only while
                // donglefound is set.
                if(goon)
                {
                    ik.el_status.setText("Connecting..");
                    
                    // The progress bar's maximum becomes the page count of the loaded file.
                    ik.fil.loadBinary(ik.fil.selectedfile);
                    {
                        ik.epbar.setMaximum(ik.fil.totalpages);
                        ik.epbar.setValue(0);
                        
                        // amount counts the programmings where cBootl returned 0 since this object
                        // was created.
                        if(cBootl()==0) amount++;

                    }
                    goon=false;
                    ik.el_status.setText("Programmed: " + amount + " pcs");
                }
            }
            else
            {
                try{sleep(100);}catch(InterruptedException e){}
            }
       }
    }
    
    /**
     * Programs the device. After connecting and entering the bootloader, it switches to 250000
     * baud, waits for the start reply, streams inf.byteTable in pages of inf.pagesize and then
     * exchanges the CRC. Returns 0 when the final reply byte equals ref_crc and 1 otherwise. On a
     * CRC result it closes the port and clears connected, portopened and portFound, but a timeout
     * returns early and leaves the port open.
     */
    public int cBootl()
    {
        // The CRC builds up byte by byte while streaming, so it restarts at 0 on every attempt.
        inf.crc=0;
        
        // When connect does not return 1, the bootloader entry is skipped and programming still
        // goes on at the faster rate.
        if(connect()==1)
        {
            ik.l_status.setText("");

            if(enterBootLoader()!=1)
            {
                ik.setCursor(ik.cursor_normal);
                ik.parview.setCursor(ik.cursor_normal);
                ik.errorText("Error","Connection timeout");
                return 1;
            }

        }
        
        ik.l_status.setText("");
        
                try {
                    // From here the link runs at 250000 baud; a later openPort call sets 4800
                    // again.
                    jd.setBaudRate(250000);
                    jd.setDataCharacteristics(8,2,0);
                } catch (IOException e) {
                    System.out.println("Bootl. setting failure " + e);
                }  
                
                // Sends 0xd5 every 50 ms until 0xca comes back or tim.time reaches 0.
                tim.time=60;
                
                boolean cont=true;
                do
                {
                    writeByte(0xd5);
                    
                    try{sleep(50);}
                    catch(InterruptedException e){}  
                    
                    if(tim.time==0)
                    {
                        ik.el_status.setText("Programming failed");
                        ik.epbar.setValue(0);
                        ik.setCursor(ik.cursor_normal);
                        ik.parview.setCursor(ik.cursor_normal);
                        ik.errorText("Error","Programming timeout");
                        return 1;
                    }
                    
                    if(readByte()==0xca)
                    {
                        cont=false;
                    }
                } while(cont);

                ik.el_status.setText("Programming");

            int i;
           
            int pgcount=0;
            // Before each page, 0xd3 is sent and 0x44 awaited. With pagesize 64 and 130 bytes,
            // page headers go out before bytes 0, 64 and 128.
            for(i=0; i<inf.bindex; i++)
            {
                if(pgcount==0)
                { 
                    writeByte(0xd3);            //send page info
                
                    tim.time=20;
                    
                    while((readByte())!=0x44)
                    {
                        System.out.println("w1");
  
                        try{sleep(1);}
                        catch(InterruptedException e){}  
                        if(tim.time==0)
                        {
                            ik.el_status.setText("Programming failed");
                            ik.epbar.setValue(0);
                            ik.setCursor(ik.cursor_normal);
                            ik.parview.setCursor(ik.cursor_normal);
                            ik.errorText("Error","Programming timeout");
                            return 1;
                        }
                    }
                }
               
                // Data bytes are written without a per-byte acknowledgement.
                writeByte(inf.byteTable[i]);
                
                inf.crc=inf.crc16_update(inf.crc,inf.byteTable[i]);
                
                pgcount++;
                if(pgcount>=inf.pagesize) 
                {
                    // The bar advances once per full page; a final partial page does not advance
                    // it.
                    inf.ik.epbar.setValue(inf.ik.epbar.getValue()+1);
                    pgcount=0;
                }
               
            }  
            
            int f=0;
            int crckey=0x3a93;
            int ref_crc=0x23;
            int b;
            
            tim.time=50;

            // This first reply is only awaited; f is overwritten by the next read.
            while((f=readByte())==-1)
            {
                try{sleep(1);}
                    catch(InterruptedException e){}  
                if(tim.time==0)
                {
                    ik.el_status.setText("Programming failed");
                    ik.epbar.setValue(0);
                    ik.setCursor(ik.cursor_normal);
                    ik.parview.setCursor(ik.cursor_normal);
                    ik.errorText("Error","Programming timeout");
                    return 1;
                }
            }

            // CRC is sent XORed with a fixed key
            b=crckey^inf.crc;

            // The high byte of the keyed CRC is sent first, then the low byte after the device
            // replies; for example, b = 0x1234 sends 0x12 and then 0x34.
            writeByte((b&0xff00)>>8);

            tim.time=50;
            
            while((f=readByte())==-1)
            {
                try{sleep(1);}
                    catch(InterruptedException e){}  
                if(tim.time==0)
                {
                    ik.el_status.setText("Programming failed");
                    ik.epbar.setValue(0);
                    ik.setCursor(ik.cursor_normal);
                    ik.parview.setCursor(ik.cursor_normal);
                    ik.errorText("Error","Programming timeout");
                    return 1;
                }
            }

            writeByte((b&0xff));    
            
            tim.time=50;
     
            
            // This third reply is the verdict that is compared with ref_crc.
            while((f=readByte())==-1)
            {
                try{sleep(1);}
                    catch(InterruptedException e){}  
                if(tim.time==0)
                {
                    ik.el_status.setText("Programming failed");
                    ik.epbar.setValue(0);
                    ik.setCursor(ik.cursor_normal);
                    ik.parview.setCursor(ik.cursor_normal);
                    ik.errorText("Error","Programming timeout");
                    return 1;
                }
            }

            ik.epbar.setValue(0);
            
            // A different final reply shows an error; the port is still closed and 1 is returned.
            if(f!=ref_crc) 
            {
                ik.errorText("Error","Programming failed");
            }
   
            
        // Reached on both CRC outcomes; since portopened is cleared, the next openPort opens the
        // device again from scratch.
        connected=false;
        portopened=false;
        portFound=false;
            
        ik.l_status.setText("");
            
        try{
            jd.close();
         } catch (IOException e) {
             System.out.println("Cannot close");
         }
         
         if(f!=ref_crc) return 1;
         return 0;
    }
    
    /**
     * Sends 0xbe and waits for 0x7b, then sends 0xbd and waits for 0x7c, with a 150 ms pause
     * before each request. Returns 0 if either reply does not arrive before tim.time reaches 0,
     * and 1 otherwise; bytes other than the expected one are read and dropped.
     */
    public int enterBootLoader()
    {
        try{sleep(150);}
        catch(InterruptedException e){}        
        
        tim.time=60;
        writeByte(0xbe);
        while(readByte()!=0x7b)
        {
            if(tim.time==0)
            {
                return 0;
            }
            try{sleep(1);}
            catch(InterruptedException e){}
        }
        
        try{sleep(150);}
        catch(InterruptedException e){}  
        
        tim.time=60;
        writeByte(0xbd);
        while(readByte()!=0x7c)
        {
            if(tim.time==0)
            {
                return 0;
            }
            try{sleep(1);}
            catch(InterruptedException e){}
        }

        return 1;
    }
    
    /**
     * Does the handshake and reads the device description. It repeats 214 until 0xda arrives and
     * drains the input. It then fetches each field by sending a request byte and reading the reply
     * 15 ms later, stores versions, name, counts and limits in ik, and rebuilds the monitor list.
     * Returns 2 without a found port, 0 on timeout (also clearing portFound) and 1 after setting
     * connected.
     */
    public int tryConnect()
    { 
       if(!portFound) return 2;
       
        int reply;
        
       int sleepTime=15;
       
        tim.time=50;
        do
        {
            writeByte(214);
            try{sleep(sleepTime);}
            catch(InterruptedException e){}
            if(tim.time==0) 
            {
                System.out.println("timeout");
                ik.setCursor(ik.cursor_normal);
                ik.parview.setCursor(ik.cursor_normal);
                connected=false;
                
                portFound=false;
                
                {
                    ik.l_status.setText("Connection failed");
                    ik.errorText("Error","Connection timeout");
                }
                
                return 0;
            }
             // Any other reply, including -1, just repeats the request.
             reply=readByte();
            
        } while(reply!=0xda);   //wait for 0xda
        
        // drain remaining input
        while(readByte()!=-1)
        {
            try{sleep(sleepTime);}
            catch(InterruptedException e){}
        }
        
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        // 1 asks for the protocol version; later fields are all requested with 100, so the reply
        // order alone decides which field each byte fills.
        writeByte(1);                   //read protocol ver
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.e_protver=readByte();
        System.out.println("Protocol ver: " + ik.e_protver);
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.e_devicever=readByte();      //read device ver
        System.out.println("Device ver: " + ik.e_devicever);
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        // Name length; each character then costs one more 100/reply exchange and arrives as one
        // byte cast to char.
        ik.e_letters=readByte();
        System.out.println("Letters: " + ik.e_letters);
        
        ik.e_name="";
        for(int i=0; i<ik.e_letters; i++)
        {
            writeByte(100);
            
            try{sleep(sleepTime);}
            catch(InterruptedException e){}
            
            ik.e_name+=(char)(readByte());
        }
        System.out.println("Name: " + ik.e_name);
        
        // Bit 7 of the protocol byte sets e_control; the low three bits select the version format
        // below.
        if((ik.e_protver & 128)==128) ik.e_control=true;
        else ik.e_control=false;
        
        // In format 2, device version 123 is shown as v12.3 and 45 as v4.5; below 10 the product
        // label is not updated.
        if((ik.e_protver & 7)==2) 
        {
            if(ik.e_devicever>=10)
            {
                String text2="" + ik.e_devicever;
                String t1="";
                if(ik.e_devicever>=100)
                {
                    t1+=text2.charAt(0) + "" + text2.charAt(1) + "." + text2.charAt(2);
                }
                else
                {
                    if(ik.e_devicever>=10) t1+=text2.charAt(0) + "." + text2.charAt(1);
                }
                ik.l_productname.setText(ik.e_name + "  v" + t1);
            }
        }
        else ik.l_productname.setText(ik.e_name);

        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.params8bit=readByte();          //read number of 8bit parameters
        System.out.println("8bit params: " + ik.params8bit);
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.params16bit=readByte();          //read number of 16bit parameters
        System.out.println("16bit params: " + ik.params16bit);
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.monitor8bit=readByte();          //read number of 8bit monitor values
        System.out.println("8bit monitor: " + ik.monitor8bit);
        
        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        ik.monitor16bit=readByte();          //read number of 16bit monitor values
        System.out.println("16bit monitor: " + ik.monitor16bit);

        writeByte(100);
        
        try{sleep(sleepTime);}
        catch(InterruptedException e){}
        
        {
            // The limits byte is only printed.
            int var=readByte();          //read limits
            System.out.println("Limits: " + var);

            // All 8-bit minimums come before all 8-bit maximums, then the 16-bit minimums and
            // maximums, which are stored after the 8-bit slots; with two 8-bit parameters, the
            // first 16-bit limits go to index 2.
            for(int i=0; i<ik.params8bit; i++)
            {
                writeByte(100);

                try{sleep(sleepTime);}
                catch(InterruptedException e){}

                ik.parameters_limmin[i]=readByte();          //read lmin
                System.out.println("par8bit lmin: " + ik.parameters_limmin[i]);
            }
            for(int i=0; i<ik.params8bit; i++)
            {
                writeByte(100);

                try{sleep(sleepTime);}
                catch(InterruptedException e){}

                ik.parameters_limmax[i]=readByte();          //read limmax
                System.out.println("par8bit lmax: " + ik.parameters_limmax[i]);
            }

            for(int i=0; i<ik.params16bit; i++)
            {
                // read16bit sends 100 as its first request too, so each 16-bit limit costs two
                // request/reply exchanges.
                ik.parameters_limmin[i+ik.params8bit]=read16bit(100);
                
                System.out.println("par16bit lmin: " + ik.parameters_limmin[i+ik.params8bit]);
            }
            
            int any16bit=0;
            for(int i=0; i<ik.params16bit; i++)
            {
                ik.parameters_limmax[i+ik.params8bit]=read16bit(100);
                
                System.out.println("par16bit lmax: " + ik.parameters_limmax[i+ik.params8bit]);  
                any16bit=1;
            }
            if(any16bit==1)
            {
                writeByte(100);
                
                try{sleep(sleepTime);}
                catch(InterruptedException e){}
                
            }
            

        }
        // monlast is the highest monitor index, not a count: three 8-bit and two 16-bit channels
        // give 4, and with no channels it stays 0.
        ik.monlast=ik.monitor8bit+ik.monitor16bit;

        if(ik.monlast>0) ik.monlast--;
        ik.cu.nextcolor=1;
        ik.selmon=0;
        ik.drawmonkpl=0;
        ik.currentmon=0;

        // After every connect, no channel is flagged for drawing.
        for(int i=0; i<50; i++)
        {
            ik.drawmon[i]=0;
        }
        

        //refresh monitorlist
        int i;
        int a=1;
        
        ik.removeilm();
        
        int sel=ik.c_monitor.getSelectedIndex();
        
        // -1 (nothing selected) is treated as the first item.
        if(sel<0) sel=0;
        
        a=1;
        ik.c_monitor.removeAllItems();
        for(i=0; i<ik.monitor8bit; i++) 
        {
            ik.c_monitor.addItem("" + a++);
        }  
    
        for(i=0; i<ik.monitor16bit; i++) 
        {
            ik.c_monitor.addItem("" + a++);
        }
        // a-1 items: a selection past the last becomes the last, or -1 when there are none.
        if(a-1<=sel) sel=a-2;
        
        ik.c_monitor.setSelectedIndex(sel);

        ik.addilm();
        //refresh monitorlist end
        
        ik.l_status.setText("");
        
        // Set only at the very end, after the whole description has been read.
        connected=true;
      
        
        return 1;
     
    }
    
    /**
     * Shows "Connecting.." and returns tryConnect's 0, 1 or 2; tryConnect replaces that status on
     * both success and timeout.
     */
    public int connect()
    {   
        ik.l_status.setText("Connecting..");
        openPort();
        return tryConnect();
    }
    
    /**
     * Requests each parameter by its index: 8-bit parameters at 0 to params8bit-1 and 16-bit ones
     * right after, so with four 8-bit parameters the first 16-bit one is index 4. A missing reply
     * stores -1.
     */
    public void readParams()
    {
        for(int i=0; i<ik.params8bit; i++) 
        {
            ik.parameters[i]=read8bit(i);
            System.out.println("par8bit " + (i+1) + ": " + ik.parameters[i]);
        }
        
        for(int i=0; i<ik.params16bit; i++) 
        {
            ik.parameters[i+ik.params8bit]=read16bit(i+ik.params8bit);
            System.out.println("par16bit " + (i+ik.params8bit+1) + ": " + ik.parameters[i+ik.params8bit]);
        }
        // parview is refreshed only once it has been created (lwcreated 1).
        if(ik.lwcreated==1) ik.parview.refresh();
        ik.setCursor(ik.cursor_normal);
    }
    
    /**
     * Drops incoming bytes until one equals 100; returns 1 then, or 0 once tim.time, set to 30,
     * reaches 0.
     */
    public int waitack()
    {
        tim.time=30;
        while(readByte()!=100)
        {
            if(tim.time==0) 
            {
                return 0;
            }
            try{sleep(5);}
            catch(InterruptedException e){}
        } 
        return 1;
    }
    
    /**
     * Sends 0x80|par, then the value, with an acknowledgement after each byte, then reads the
     * value back; it returns 1 only when the read-back matches. 16-bit values go high byte first:
     * par 5 with val 0x0130 sends 0x85, 0x01 and 0x30.
     */
    public int writeParam(int par, int val)
    {
        
        writeByte(0x80|par);
        if(waitack()==0) return 0;
        
        // The index decides the width: indices below params8bit are 8-bit.
        if(par>=ik.params8bit)
        {
            writeByte((val&0xff00)>>8);
            if(waitack()==0) return 0;
            
            writeByte(val&0xff);
            if(waitack()==0) return 0;
            
            //verify
            if(val!=read16bit(par))
            {
                return 0;
            }
        }
        else
        {
            // writeByte keeps only the low 8 bits but the read-back is compared with the full int,
            // so val 300 sends 44 and fails verification.
            writeByte(val);
            if(waitack()==0) return 0;
        
            // The bare index is the read request, the same as in read8bit, followed by a 20 ms
            // wait for the reply.
            writeByte(par);
            try{sleep(20);}
            catch(InterruptedException e){}
            
            //verify
            if(readByte()!=val)
            {
                return 0;
            }
        }
        allowMonitoring=true;
        return 1;

    }
    
    /**
     * Sends 0xbf after 150 ms, waits another 150 ms and drops one reply byte; it returns 1
     * whatever the device answers.
     */
    public int saveParams()
    {
        allowMonitoring=false;
        cont=false;
        tim.time=30;
        try{sleep(150);}
        catch(InterruptedException e){}
        writeByte(0xbf);
        try{sleep(150);}
        catch(InterruptedException e){}
        readByte();
        allowMonitoring=true;
        return 1;
    }
    
    /**
     * Sends a, takes the first reply as the high byte, then sends 100 for the low byte; replies
     * 0x01 and 0x30 give 0x0130 (304). Returns -1 if either reply is missing.
     */
    public int read16bit(int a)
    {
        int val1;
        int val2;
        
        writeByte(a);
            
        val1=readByte();
        if(val1==-1) return -1;
        
        val1=val1<<8;
        
        writeByte(100);
            
        val2=readByte();
        if(val2==-1) return -1;
        
        return val1 | val2;
        
    }    
    
    /**
     * The request is the raw index byte; the reply, or -1, is returned unchanged.
     */
    public int read8bit(int a)
    {

        writeByte(a);
            
        return readByte();
        
    }
    
    /**
     * Channels are addressed at 0x2d plus the channel index; the first monitor8bit channels are
     * read as 8-bit and the rest as 16-bit. With three 8-bit channels, channel 4 is read as 16-bit
     * at 0x31.
     */
    int readMon(int a)
    {
        int offset=0x2d;
        if(a<ik.monitor8bit)
        {
            return read8bit(offset + a);
        }
        else
        {
            return read16bit(offset + a);
        }
    }
}
