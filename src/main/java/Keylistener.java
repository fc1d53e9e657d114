/*
 * Consumes every typed character except backspace and the digits 0 to 9, so a listening text field
 * accepts only digits.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class Keylistener extends KeyAdapter {
  Fra ikk;
  public Keylistener(Fra frame) {
   this.ikk=frame;      
  }
  
  @Override
  public void keyTyped(KeyEvent e) {
  char c=e.getKeyChar();
     
   if(c=='\b') {
     return;    
   }
   if(c<'0' || c>'9') {
       e.consume();
   }   
  }          
}
