/*
 * Connects to a server in two stages: a handshake on fixed ports 8492 and 8493 asks for a session
 * port, then a second pair of sockets opens on that port and the next one. Each stage sends on one
 * socket and receives on another. connect returns 1 on any failure and 0 once manageConnection has
 * run.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

// RA-client
class IPCom extends Thread {
 
 InetAddress address;
 InetSocketAddress maindataOutAddr;
 InetSocketAddress maindataInAddr;  
 BufferedWriter maindatawriter;
 BufferedReader maindatareader;
 Socket mainoutsock; 
 Socket maininsock;

 InetSocketAddress dataOutAddr;
 InetSocketAddress dataInAddr;  
 BufferedWriter datawriter;
 BufferedReader datareader;
 Socket outsock; 
 Socket insock; 
 String buf="";
 boolean connect=true;
 boolean isConnected=false;
 boolean update=true;
 String servAdd="";
 String startTime="";
 /**
  * Handshake ports: commands go out on 8492 and replies come back on 8493.
  */
 final int maindataoutPort=8492;
 final int maindatainPort=8493;
 /**
  * Session ports, zero until the server's reply sets them; the in port is always the out port plus
  * one.
  */
 int dataoutPort=0;
 int datainPort=0;
  
 String newSetVersion;
 String[] errorMessages=new String[2];
 String[] hexInfo=new String[400]; 

  
 public IPCom(){

 }
 
 
/**
 * Blocks through both stages and then through manageConnection, so it returns only after the first
 * session line is read or the read fails.
 */
public int connect(String newServerAddr){
	

try {
address=InetAddress.getByName(newServerAddr);
}

catch (UnknownHostException e) {connect=false; return(1);}

// Create connection to ports 8492 and 8493
maindataOutAddr=new InetSocketAddress(address, maindataoutPort);
maindataInAddr=new InetSocketAddress(address, maindatainPort);

try{
 mainoutsock=new Socket();
 // Each connect waits at most 10000 ms; a timeout closes any socket already opened and returns 1.
 try {mainoutsock.connect(maindataOutAddr,10000);}
 catch(SocketTimeoutException e) {System.out.println("Timeout "); connect=false; return(1);}       
 maininsock=new Socket();
 try {maininsock.connect(maindataInAddr,10000);}
  catch(SocketTimeoutException e) {System.out.println("Timeout "); mainoutsock.close(); connect=false; return(1);}       

}
catch(IOException e){try{mainoutsock.close();}catch(IOException e2){} connect=false; return(1);}

try {
 maindatawriter=new BufferedWriter(new OutputStreamWriter(mainoutsock.getOutputStream()));
 // Each command ends in a newline because replies are read line by line; flush sends it at once
 // rather than leaving it in the buffer.
 maindatawriter.write("%newCon\n");
 maindatawriter.flush();

 maindatareader=new BufferedReader(new InputStreamReader(maininsock.getInputStream()));
 buf=maindatareader.readLine();
 // A null line means the server closed the stream; it is turned into an IOException so the catch
 // below closes both sockets.
 if(buf==null) throw new IOException("connection closed");
 if(!buf.equals("%ack")) {
  
 }

 maindatawriter.write("%ra1.0\n");
 maindatawriter.flush();
 buf=maindatareader.readLine();
 if(buf==null) throw new IOException("connection closed");
 if(!buf.equals("%ack")) {
  
 }
 
 // The reply to %0 is the session out port as decimal text; for example 9000 gives dataoutPort
 // 9000 and datainPort 9001.
 maindatawriter.write("%0\n");
 maindatawriter.flush();
 buf=maindatareader.readLine();
 if(buf==null) throw new IOException("connection closed");
 dataoutPort=Integer.parseInt(buf);
 datainPort=dataoutPort+1;
 System.out.println("RA-client: newport: "+dataoutPort);
 
 // Acknowledges the port, after which the handshake sockets are closed because the session uses
 // new ones.
 maindatawriter.write("%ack\n");
 maindatawriter.flush();
 
 maindatareader.close();
 maindatawriter.close();
 maininsock.close();
 mainoutsock.close();
}
catch(IOException e) {try{maininsock.close(); mainoutsock.close();}catch(IOException e2){} return(1);}   


dataOutAddr=new InetSocketAddress(address, dataoutPort);
dataInAddr=new InetSocketAddress(address, datainPort);


// create new sockets to the new ports

try{
 outsock=new Socket();
 try {outsock.connect(dataOutAddr,10000);}
 catch(SocketTimeoutException e) {System.out.println("Timeout "); connect=false; return(1);}       
 insock=new Socket();
  try {insock.connect(dataInAddr,10000);}
  catch(SocketTimeoutException e) {System.out.println("Timeout "); outsock.close(); connect=false; return(1);}  
  datawriter=new BufferedWriter(new OutputStreamWriter(outsock.getOutputStream()));
  datareader=new BufferedReader(new InputStreamReader(insock.getInputStream()));
}
catch(IOException e){try{outsock.close();}catch(IOException e2){} connect=false; return(1);}
   
// Set only after both session sockets and their reader and writer exist.
isConnected=true;

System.out.println("RA-client: --yhdistetty-- ");


manageConnection();



System.out.println("RA-client: end");
 
return(0);  
} 

 /**
  * Reads a single line from the session in-socket and prints it; readLine blocks until a line
  * arrives or the stream ends, and a null at end of stream is printed as null.
  */
 public void manageConnection() {
	 
 try {
  buf=datareader.readLine();
 }
  catch(IOException e) {System.out.println("RA-client: exception, read "); return;}
  System.out.println("RA-client: "+buf);  
 } 

}
