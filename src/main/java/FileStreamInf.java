/*
 * Reads and writes a line-based parameter file whose values live in the shared Fra frame, and
 * reads a binary image file in three ways: checkepgfile tests its four leading bytes, readHeader
 * extracts its length-prefixed description, and loadBinary skips that same header and fills
 * byteTable with the descrambled payload. loadParams and saveParams use one fixed line order, so a
 * change to either must be mirrored in the other. Results come back as 1 for success and 0 for
 * failure, or through ik.errorText for the save. State such as lastfilename, filedescription,
 * pagesize and totalpages stays in fields for the frame to read.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;


class FileStreamInf {
  /**
   * Frame whose fields and widgets the load and save methods read and write directly.
   */
  Fra ik;
  private Reader reader=null; 
  private Reader reader2=null;
  private Writer writer=null;
  private BufferedWriter bwriter=null;  
  private BufferedReader breader=null;
  private BufferedReader breader2=null;
  private Reader hreader=null;
  private Writer hwriter=null;  
  private BufferedWriter hbwriter=null;
  private BufferedReader hbreader=null;
  private int filever;
  /**
   * Version number written as the fourth line of every saved parameter file; loadParams stores the
   * value it reads in filever instead.
   */
  private int fileverset=1;
  private int spezbyte;
  private final int chk1=48;
  private final int chk2=204;
  private final int chk3=137;
  /**
   * Three marker lines that must open a parameter file, compared as exact strings by loadParams.
   */
  private final String s_chk1="48";
  private final String s_chk2="204";
  private final String s_chk3="137";
  int byteindex=0;
  int pageindex=0;
  /**
   * Holds the descrambled payload of the last loadBinary call, reallocated on each call with room
   * for 256000 bytes.
   */
  byte[] byteTable;
  int[] skipcounter;
  /**
   * Length of the repeating skip pattern; skipindex in loadBinary wraps to 0 on reaching it.
   */
  int skipcountersize=50;
  /**
   * Bytes per page, taken from the byte after the description, with 255 read as 256.
   */
  int pagesize=0;
  int crc=0;
  int programspeed=0;
  /**
   * Count of payload bytes stored so far, which is also the next write position in byteTable.
   */
  int bindex=0;
  int totalpages=0;
  String filedescription;
  String selectedfile="";
  String selectedfileshort="";
  String lastSelected="";
  String lastfilename="";
  boolean autofind=false;
  BufferedOutputStream tofile=null;
  FileOutputStream fout=null;
    
  
  public FileStreamInf(Fra frame) {
   this.ik=frame; 
  }
  
 // Load saved parameters from file
 //
   public int loadParams(String lastfilename) {
    // Returns 0 if the file cannot be opened; lastfilename is updated only after a successful
    // open.
    try {
    reader=new FileReader(lastfilename);
    breader=new BufferedReader(reader);
      
    }
    catch(IOException e) {
      System.out.println("Can't open");
      return(0);
    }  
   this.lastfilename=lastfilename;  
   
    
   try {
 
    // The three marker lines must match in order; a mismatch, or a missing line that reads as
    // null, rejects the file before any frame field is changed.
    if(!s_chk1.equals(breader.readLine())) return(0);
    if(!s_chk2.equals(breader.readLine())) return(0);
    if(!s_chk3.equals(breader.readLine())) return(0);
   
    // Header values follow in the order saveParams writes them; a missing line gives parseInt a
    // null, which throws NumberFormatException and returns 0 through the catch below.
    filever=Integer.parseInt(breader.readLine());
    spezbyte=Integer.parseInt(breader.readLine());
    
    String st=breader.readLine();
    ik.e_protver=Integer.parseInt(st);
     
     st=breader.readLine();
     ik.e_devicever=Integer.parseInt(st);
     
     st=breader.readLine();
     ik.e_letters=Integer.parseInt(st);
         
         st=breader.readLine();
         ik.e_name=st;
      
     // Description and product name lines are taken as text, not parsed.
     String text=breader.readLine();
     ik.t_filed.setText(text);
     ik.l_productname.setText(breader.readLine());
     
     
            
         st=breader.readLine();
         int count8=Integer.parseInt(st);
              
         st=breader.readLine();
         int count16=Integer.parseInt(st);
         
         // Summed as long so that two large counts cannot wrap around to a small int; for example
         // 2147483647 and 1 give 2147483648, which exceeds every array length and rejects the
         // file. Negative counts are rejected too, so both counts fit before any array is written.
         long countTotal=(long)count8+count16;
         if(count8<0 || count16<0
            || countTotal>ik.parameters.length
            || countTotal>ik.parameters_limmin.length
            || countTotal>ik.parameters_limmax.length) return(0);
         
         // 16-bit entries are stored after the 8-bit ones in each array, at offset params8bit;
         // with 3 eight-bit and 2 sixteen-bit parameters, indices 0 to 2 hold 8-bit entries and 3
         // to 4 the 16-bit ones.
         ik.params8bit=count8;
         ik.params16bit=count16;
         
         // Sections come in this order: 8-bit minimums, 8-bit maximums, 16-bit minimums, 16-bit
         // maximums, 8-bit values, 16-bit values.
         for(int j=0;j<ik.params8bit;j++) {
          st=breader.readLine();
          ik.parameters_limmin[j]=Integer.parseInt(st);       
         }
         
         for(int j=0;j<ik.params8bit;j++) {
             st=breader.readLine();
             ik.parameters_limmax[j]=Integer.parseInt(st);       
         }
         
         for(int j=0;j<ik.params16bit;j++) {
             st=breader.readLine();
             ik.parameters_limmin[j+ik.params8bit]=Integer.parseInt(st);       
         }
         
         for(int j=0;j<ik.params16bit;j++) {
             st=breader.readLine();
             ik.parameters_limmax[j+ik.params8bit]=Integer.parseInt(st);       
         }     
      
         for(int j=0;j<ik.params8bit;j++) {
             st=breader.readLine();
             ik.parameters[j]=Integer.parseInt(st);       
         }     
         
         for(int j=0;j<ik.params16bit;j++) {
             st=breader.readLine();
             ik.parameters[j+ik.params8bit]=Integer.parseInt(st);       
         }    
   }
   catch(IOException e) {System.out.println("Can't read");}
   catch(NumberFormatException e) {return(0);}
   finally {
     // Runs on every exit from the try, including the early returns on bad markers or counts, so
     // the file is closed either way.
     try { breader.close(); reader.close(); } catch(IOException e) {}
   }
   
   // Remembered only when the read reaches this point.
   lastSelected=lastfilename;
    
    return(1);



  } 
  
  // Save parameters to file
  public void saveParams(String lsname) {
    
    // On failure to open, reports through ik.errorText and leaves lastfilename unchanged.
    try {
    writer=new FileWriter(lsname);
    bwriter=new BufferedWriter(writer);
    }
    catch(IOException e) {System.out.println("Can't open 2"); ik.errorText("File error","Can't save file"); return;}
    lastfilename=lsname;
    
   // Writes lines in exactly the order loadParams reads them, so the two methods must change
   // together.
   try {
    bwriter.write(s_chk1); // Program specific file check byte
    bwriter.newLine();
    bwriter.write(s_chk2);
    bwriter.newLine();
    bwriter.write(s_chk3);
    bwriter.newLine();
    // The version line is always fileverset and the line after it is always 0; loadParams reads
    // these into filever and spezbyte.
    bwriter.write(""+fileverset);
    bwriter.newLine();
    bwriter.write("0");
    bwriter.newLine();
    bwriter.write(""+ik.e_protver);
    bwriter.newLine();
    bwriter.write(""+ik.e_devicever);
    bwriter.newLine();
    bwriter.write(""+ik.e_letters);
    bwriter.newLine();
    bwriter.write(""+ik.e_name);
    bwriter.newLine();
    bwriter.write(""+ik.t_filed.getText());
    bwriter.newLine();
    bwriter.write(""+ik.l_productname.getText());
    bwriter.newLine();
    
    bwriter.write(""+ik.params8bit);
    bwriter.newLine();    
    bwriter.write(""+ik.params16bit);
    bwriter.newLine();
            
    
    
    // Index ranges match loadParams: entries 0 to params8bit-1 hold 8-bit data, and entries from
    // params8bit onward hold 16-bit data.
    for(int j=0;j<ik.params8bit;j++) {
     bwriter.write(""+ik.parameters_limmin[j]);
     bwriter.newLine();     
    }
    
    for(int j=0;j<ik.params8bit;j++) {
      bwriter.write(""+ik.parameters_limmax[j]);
      bwriter.newLine();     
    }
    
    for(int j=0;j<ik.params16bit;j++) {
      bwriter.write(""+ik.parameters_limmin[j+ik.params8bit]);
      bwriter.newLine();     
    }
    
    for(int j=0;j<ik.params16bit;j++) {
      bwriter.write(""+ik.parameters_limmax[j+ik.params8bit]);
      bwriter.newLine();     
    }
     
    
    for(int j=0;j<ik.params8bit;j++) {
       bwriter.write(""+ik.parameters[j]);
       bwriter.newLine();     
    }  
    
    for(int j=0;j<ik.params16bit;j++) {
      bwriter.write(""+ik.parameters[j+ik.params8bit]);
      bwriter.newLine();     
    }  
     
    // Closing the BufferedWriter flushes the buffered lines to the file.
    bwriter.close();
    writer.close();
   }
   catch(IOException e) {
     try { bwriter.close(); } catch(IOException e2) {}
     ik.errorText("File error","Can't save file");
     return;
   }
   
    // The shown file name is updated only after all lines were written and the file closed.
    ik.l_filename.setText(lastfilename);

  }  
    
 
  // This method checks if binary file is a valid EPG binary
  // These files start with bytes [37,194,72,213]
  public int checkepgfile(String filedinput) {
    
    FileInputStream input=null;
    BufferedInputStream instr=null;
    try {
   
    input = new FileInputStream (filedinput);
    instr = new BufferedInputStream(input);
    }
 catch(IOException e) {
   System.out.println("Can't open");
   return(0);
 }
    
    try {
    // A file shorter than four bytes, by the count available() reports, is rejected without
    // reading.
    if(instr.available()<4) {       
     return(0);
    }
    
    // Each byte must match in order; read returns 0 to 255, or -1 at end, so no sign handling is
    // needed.
    if(instr.read()!=37) return(0);  
    if(instr.read()!=194) return(0);  
    if(instr.read()!=72) return(0); 
    if(instr.read()!=213) return(0);  
    }
    catch(IOException e) {
      System.out.println("Can't read");
      return(0);
    }
    finally {
      // Closes the streams on every path, including the early returns.
      try { instr.close(); input.close(); } catch(IOException e) {}
    }
    return(1);
  }
    
    // Read description header from binary file
    //
    public int readHeader(String filedinput) {
    int temp=0;
    int strlength=0;
    char chartemp[];
    // Cleared first, so any failure below leaves an empty description rather than the previous
    // file's.
    filedescription="";
    
    FileInputStream input=null;
    BufferedInputStream instr=null;
    try {
   
    input = new FileInputStream (filedinput);
    instr = new BufferedInputStream(input);
    }
 catch(IOException e) {
   System.out.println("Can't open");
   return(0);
 }
    
    try {
    
    // Skips the four leading bytes that checkepgfile tests, without checking them.
    for(int i=0;i<4;i++) {
      if((temp=instr.read())==-1) {
        return(0);   
    }
    }
    
    // One unsigned length byte follows, so a description is at most 255 characters; a length of 0
    // gives an empty string.
    if((temp=instr.read())==-1) return(0);    
    strlength=temp;
    
    chartemp=new char[strlength];
    
    
    for(int i=0;i<strlength;i++) {
      if((temp=instr.read())==-1) return(0);
      // Each byte becomes one char of the same value, 0 to 255, with no charset decoding.
      chartemp[i]=(char)temp;   
    }
       
   
    filedescription=new String(chartemp); 
    }
    catch(IOException e) {
      System.out.println("Can't open");
      return(0);
    }  
    finally {
      try { instr.close(); input.close(); } catch(IOException e) {}
    }
    
    return(1);  
    }
    
    
    // This method loads binary file to memory byteTable
    // Binary is descrambled while reading bytes
    //
    
public void loadBinary(String filed) {
  // Fresh table and counters on every call, so nothing from a previous load survives.
  byteTable=new byte[256000]; 
  byteindex=0;
  pageindex=0;
  
  FileInputStream input=null;
  CheckedInputStream checkedinput=null;   
  int bytesread=0;
  int index=0;
  
  skipcounter=new int[skipcountersize]; // Number of filler bytes skipped before each data byte
  // loadBinary reads these entries in array order and starts again at index 0 after the last, so
  // filler counts in the file must follow the same cycle.
  skipcounter[index]=7;
  skipcounter[index++]=2;
  skipcounter[index++]=4;
  skipcounter[index++]=5;
  skipcounter[index++]=1;
  skipcounter[index++]=9;
  skipcounter[index++]=4;
  skipcounter[index++]=4;
  skipcounter[index++]=7;
  skipcounter[index++]=9;
  skipcounter[index++]=2;
  skipcounter[index++]=3;
  skipcounter[index++]=6;
  skipcounter[index++]=1;
  skipcounter[index++]=8;
  skipcounter[index++]=4;
  skipcounter[index++]=2;
  skipcounter[index++]=7;
  skipcounter[index++]=1;
  skipcounter[index++]=1;
  skipcounter[index++]=3;
  skipcounter[index++]=6;
  skipcounter[index++]=9;
  skipcounter[index++]=7;
  skipcounter[index++]=8;
  skipcounter[index++]=3;
  skipcounter[index++]=8;
  skipcounter[index++]=5;
  skipcounter[index++]=5;
  skipcounter[index++]=7;
  skipcounter[index++]=2;
  skipcounter[index++]=1;
  skipcounter[index++]=6;
  skipcounter[index++]=9;
  skipcounter[index++]=5;
  skipcounter[index++]=3;
  skipcounter[index++]=7;
  skipcounter[index++]=1;
  skipcounter[index++]=5;
  skipcounter[index++]=8;
  skipcounter[index++]=3;
  skipcounter[index++]=3;
  skipcounter[index++]=4;
  skipcounter[index++]=7;
  skipcounter[index++]=2;
  skipcounter[index++]=4;
  skipcounter[index++]=1;
  skipcounter[index++]=6;
  skipcounter[index++]=6;
  skipcounter[index++]=5;
  skipcounter[index++]=7;
    
 // Descrambling key, 208 bytes (placeholder)
 byte[] enctable2=new byte[208]; 
   
    
 try {
 input = new FileInputStream (filed);
 // The Adler32 checksum is updated by every byte read through checkedinput, filler bytes included.
 checkedinput=new CheckedInputStream(input,new Adler32());
 }
 catch(IOException e) {System.out.println("can't open"); }    
 

 
 // Position in enctable2, advanced once per stored byte and wrapped to 0 after the last entry.
 int backward=0;
 int p1=67;
 int p2=109;
 int p3=24;
 int p4=0xFFFFFFD7;
 crc=0;

 bindex=0;
  try {
    
  for(int j=0;j<4;j++) {checkedinput.read(); } // Header specific
  // Length byte of the description, then that many bytes skipped, mirroring readHeader.
  bytesread=checkedinput.read();
  for(int j=0;j<bytesread;j++)  checkedinput.read();
    
  // The byte after the description gives the page size.
  int sb=checkedinput.read();  
  
  
  // 255 stands for 256 because 256 cannot fit in a byte; a page byte of 128 gives 128 bytes per
  // page.
  if(sb==255) sb=256;
  pagesize=sb;      
  System.out.println("pagesize: "+pagesize); 
  int skipindex=0;

  int skipdata=0;
  // Each pass discards the next filler count of bytes, then stores one data byte; the loop depends
  // on available() reporting the bytes still in the file.
  while(true) { 
    if(checkedinput.available()>4) { // Skips are only done while more than 4 bytes are left in buffer
      skipdata=skipcounter[skipindex++];
      if(skipindex>=skipcountersize) skipindex=0;
      for(int i=0;i<skipdata;i++) {
       checkedinput.read();
      } 
     }
    if(checkedinput.available()==4) { // Last 4 bytes are read separately
      checkedinput.getChecksum().getValue();
      long storedcheck=(((byte)checkedinput.read()-p1) & 0xFFL)<<24
                      | (((byte)checkedinput.read()-p2) & 0xFFL)<<16
                      | (((byte)checkedinput.read()-p3) & 0xFFL)<<8
                      | (((byte)checkedinput.read()-p4) & 0xFFL);
      // totalpages counts full pages: with pagesize 256, 511 stored bytes give (511+1)/256 = 2,
      // while 300 give 301/256 = 1.
      totalpages=(bindex+1)/pagesize;
      break;
    }
    sb=checkedinput.read();

    if(sb==-1)  { // End of file
    break;
    }  
    
    if(bindex>=byteTable.length) { // Memory table is full
    break;
    }
    
    if(byteindex>=pagesize) { // If pagesize more than pagesize, go to next page and byteindex will be zero
       pageindex++;
       byteindex=0;    
    }
      
      
    // Stores the raw byte, then subtracts the current key byte; byte arithmetic wraps modulo 256,
    // so 5 minus 10 stores -5, which is 251 unsigned.
    byteTable[bindex]=(byte)sb; 
    byteTable[bindex]-=(byte)enctable2[backward];
    // Key index cycles from 0 to enctable2.length-1, then restarts.
    if(backward<(enctable2.length-1)) backward++;    
    else backward=0;    
    // Position within the current page; when it reaches pagesize, the next byte starts a new page,
    // so with pagesize 256 the 257th byte begins page 1 at position 0.
    byteindex++;
    
    bindex++;  
  }

  // Reached only when the loop ends without an IOException.
  checkedinput.close();    
  input.close();  
  
  }
  catch(IOException e) {System.out.println("Ei toimi");}
  
  
  
  
     
  }  
      
    
    
	 /**
	  * One step of CRC-16 with the reflected polynomial 0xA001: the low byte of a is XORed into
	  * the low 16 bits of crc, then eight right shifts each XOR in 0xA001 when the bit shifted out
	  * is 1. Starting from crc 0 with a = 1, the steps end at 0xC0C1. Repeated calls, each taking
	  * the previous result, checksum a byte sequence.
	  */
	 public int  crc16_update(int crc, int a) {
		int i;
		crc = (crc & 0xffff) ^ (a & 0xff);
		for (i = 0; i < 8; i++) {
			if ( (crc & 1) != 0)
				crc = (crc >> 1) ^ 0xA001;
			else
				crc = (crc >> 1);
		}
		return crc;
	}
     
    

}
