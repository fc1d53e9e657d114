/**
 * Polls every 100 ms on its own thread and, while add is set, raises the integer in fra's t_value
 * text by one; otherwise, while dec is set, lowers it, stopping at zero.
 */
class Butchecker extends Thread {

  Fra fra;
  boolean add=false;
  boolean dec=false;

  public Butchecker(Fra fra) {
      this.fra=fra;
      // Polling starts as soon as the object is built, so callers only toggle add or dec.
      this.start();
  }

  public void run() {
    while(true) {
      try {sleep(100);} catch(InterruptedException e) {}
      if (add) {
         int val=Integer.parseInt(fra.t_value.getText());
         val++;
         fra.t_value.setText(""+val);
      } else if (dec) {
         int val=Integer.parseInt(fra.t_value.getText());
         if (val>0) val--;
         fra.t_value.setText(""+val);
      }
    }
  }
}
