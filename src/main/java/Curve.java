import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Plots up to 50 channels' histories right to left from zerox, newest sample at index 0, and shows
 * the value under a movable cursor.
 */
class Curve extends JComponent implements MouseMotionListener,MouseListener {

  Fra fra;

  int wx=0,wy=0,height=200,width=410,zeroy=0,zerox=0,numofpixels=0,maxpixels=410;

  int valuerange=1024;
  int valuerangemin=0;

  double coef=0;

  int mousex=width;
  boolean releasePos=false;

  boolean enabled=false;
  boolean autoscale=false;
  boolean updatepixels=false;
  boolean updatepixels2=false;
  int autoscalemax=0;
  int last_autoscalemax=0;
  int last_valuerangemin=0;
  int nextcolor=1;

  int pixels[][]=new int[50][500];
  int realvalues[][]=new int[50][500];

  int[] colors=new int[50];

  Color[] colornames=new Color[10];

  int[] selcolors=new int[10];

  /**
   * Hands out color slots 1 to 9 and marks them taken; when all are taken it falls back to 1,
   * which may then be shared.
   */
  public int getNextColor() {
    for (int i=1;i<10;i++) {
      if (selcolors[i]==0) {
        selcolors[i]=1;
        return i;
      }
    }
    return 1;
  }

  public void releaseColor(int colorval) {
    selcolors[colorval]=0;
  }

  /**
   * Scales values to pixel height, e.g. height 200 over range 1024 gives about 0.195 pixels per
   * unit.
   */
  public void calculateCoef(int newval) {
    coef=(double)height/newval;
    fra.mt_maxvalue.setText(""+(newval+valuerangemin));
    fra.mt_minvalue.setText(""+valuerangemin);
  }

  public Curve(Fra fra) {
      this.fra=fra;

      zeroy=wy+height;
      zerox=wx+width;

      calculateCoef(valuerange);

      addMouseMotionListener(this);
      addMouseListener(this);

      Color green=new Color(0,255,0).darker().darker();

      colornames[0]=Color.BLUE;
      colornames[1]=Color.BLUE;
      colornames[2]=Color.RED;
      colornames[3]=green;
      colornames[4]=Color.YELLOW;
      colornames[5]=Color.CYAN;
      colornames[6]=Color.MAGENTA;
      colornames[7]=Color.BLUE;
      colornames[8]=Color.BLUE;
      colornames[9]=Color.BLUE;

  }

  public void mouseClicked(MouseEvent e) {
      // A right click resets the cursor to the newest sample; a left click toggles whether the
      // cursor follows the mouse.
      if(e.getButton()==MouseEvent.BUTTON3) {
        releasePos=false;
        mousex=width;
        repaint();
      } else {
        if(releasePos==false) {
          releasePos=true;
          mousex=e.getX();
          repaint();
        } else {
          releasePos=false;
        }
      }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {
      if (releasePos==true) {
        mousex=e.getX();
        repaint();
      }
  }

  public void mouseDragged(MouseEvent e) {}

  public void paint(Graphics g) {
    repaintti(g);
  }

  void repaintti(Graphics g) { draw(g); }

  /**
   * Records one sample for a channel, shifted by valuerangemin and clamped at zero, and rescales
   * stored history when the minimum or the autoscale maximum changes.
   */
  public void setValue(int channel,int newval) {

    int diff=0;
    int increase=0;
    int newvalue=0;

    // Only the first call after a minimum change sees the difference, so that call adjusts every
    // channel's history.
    if (valuerangemin!=last_valuerangemin) {
      if (valuerangemin>last_valuerangemin) {
        diff=valuerangemin-last_valuerangemin;
        increase=1;
      } else {
        diff=last_valuerangemin-valuerangemin;
      }

      last_valuerangemin=valuerangemin;
      updatepixels2=true;
    } 

    if (newval>valuerangemin) {
      newvalue=newval-valuerangemin;
    } else {
      newvalue=0;
    }

    if (autoscale==true) {
      // The autoscale maximum only grows, never shrinks.
      if (autoscalemax<newvalue) {
        autoscalemax=newvalue;
      }

      if (autoscalemax!=last_autoscalemax) {
        valuerange=autoscalemax;
        fra.mt_maxvalue.setText(""+autoscalemax);
        calculateCoef(valuerange);
        last_autoscalemax=autoscalemax;
        updatepixels=true;
      }
    }

    // shift the history one step to make room for the new value at index 0
    int arrpos=numofpixels-1;

    for (int i=0;i<numofpixels;i++) {
      realvalues[channel][arrpos+1]=realvalues[channel][arrpos];
      arrpos--;
    }

    realvalues[channel][0]=newvalue;

    arrpos=numofpixels-1;
    for(int i=0;i<numofpixels;i++) {
      pixels[channel][arrpos+1]=pixels[channel][arrpos];
      arrpos--;
    }
    if (numofpixels<maxpixels) numofpixels++;

    // The pixel height is capped at height-1 so the line stays inside the component.
    pixels[channel][0]=(int)Math.round((coef*newvalue));

    if (pixels[channel][0]>height-1) pixels[channel][0]=height-1;

    if (updatepixels2==true) {
      updatepixels2=false;
      // This channel's index 0 is skipped because it already holds the new value relative to the
      // new minimum.
      for (int m=0;m<50;m++) {
        for (int i=(m==channel ? 1 : 0);i<numofpixels;i++) {
          if (increase==0) {
            realvalues[m][i]=realvalues[m][i]+diff;
          } else {
            if (realvalues[m][i]>diff) {
              realvalues[m][i]=realvalues[m][i]-diff;
            } else {
              realvalues[m][i]=0;
            }
          }
        }
      }
      updatepixels=true;
    }

    // Every channel's pixels follow a new minimum or scale, not only this one's.
    if (updatepixels==true) {
      updatepixels=false;
      for (int m=0;m<50;m++) {
        for (int i=0;i<numofpixels;i++) {
          pixels[m][i]=(int)Math.round((coef*realvalues[m][i]));
          if (pixels[m][i]>height-1) pixels[m][i]=height-1;
        }
      }
    }

  }

  public void clear(Graphics g) {
    g.setColor(Color.white);
    g.fillRect(wx,wy,width+5,height+5);
  }

  public void draw(Graphics g) {

    int zero_x=zerox;
    int zero_y=zeroy;

    int mon=0;

    for (int j=0;j<fra.drawmonkpl;j++) {
      // find the next channel selected for drawing
      for (int i=mon;i<fra.monlast+1;i++) {
        if (fra.drawmon[i]!=0) {
          mon=i;
          break;
        }
      }
      g.setColor(colornames[fra.drawmon[mon]]);

      // Each segment joins sample i to sample i+1, so the last one ends at the oldest sample.
      for (int i=0;i<numofpixels-1;i++) {
        int minusy1=zero_y-pixels[mon][i];
        int minusx1=zero_x-i;
        int minusy2=zero_y-pixels[mon][i+1];
        int minusx2=zero_x-(i+1);
        minusy1--;
        minusy2--;
        g.drawLine(minusx1,minusy1,minusx2,minusy2);
      }

      g.setColor(Color.red);

      // The cursor's x counts from the left edge, so maxpixels-mousex gives its age index; at
      // mousex=width that is the newest sample.
      int value=pixels[fra.currentmon][maxpixels-mousex];

      int dystart=height-value;
      int len=20;
      // A 20-pixel marker is centred on the value and shortened when it would run above the top.
      if (dystart>=10) {
        dystart=dystart-10;
      } else {
        len=20-(10-dystart);
        dystart=0;
      }
      
      g.drawLine(mousex,dystart,mousex,dystart+len); 

      fra.t_monvalue.setText(""+realvalues[fra.currentmon][maxpixels-mousex]);

      mon++;
    }

  }

}
