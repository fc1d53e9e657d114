/*
 * Builds a fixed-size, tabbed Swing window for editing numbered parameter values, monitoring a
 * chosen channel as a curve, loading program files and entering a remote address. One frame object
 * is the action, item and key listener for most of its own controls, and each handler picks its
 * branch by comparing the event source with its fields. Parameter values live in arrays indexed by
 * selectedpar, which is kept equal to the c_params selection. Device work is requested by setting
 * flags on scom, such as trycon, save, goon and monitor, and not by calling it directly. Combo and
 * slider listeners are detached around changes made in code, so that loading a value does not mark
 * it modified.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Each handler tests the source against specific fields, so a new control does nothing until it is
 * both registered with this object and tested for in a handler.
 */
class Fra extends JFrame implements ActionListener,ItemListener,KeyListener {
JLabel l_range=new JLabel("Range: "),l_status=new JLabel(""),l_productname=new JLabel(""),l_product=new JLabel("Product: "),
l_parameters=new JLabel("Parameters: "),l_filename=new JLabel(""),l_file=new JLabel("File description: ");
JTextField t_filed=new JTextField(""),t_value=new JTextField("");
JPanel pane_line=new JPanel(),pane_line2=new JPanel(),pane_line3=new JPanel(),pane_file=new JPanel(),pane3=new JPanel();
/**
 * The starting range of 0 to 255 is replaced with the selected parameter's limits by
 * itemStateChanged and setParamList.
 */
JSlider s_parval=new JSlider(JSlider.HORIZONTAL,0,255,0);
JSpinner spinner;
Parameterview parview;
BasicArrowButton b_aup=new BasicArrowButton(BasicArrowButton.NORTH);
BasicArrowButton b_adown=new BasicArrowButton(BasicArrowButton.SOUTH);
BasicArrowButton mb_aup=new BasicArrowButton(BasicArrowButton.NORTH);
BasicArrowButton mb_adown=new BasicArrowButton(BasicArrowButton.SOUTH);
BasicArrowButton mb_minaup=new BasicArrowButton(BasicArrowButton.NORTH);
BasicArrowButton mb_minadown=new BasicArrowButton(BasicArrowButton.SOUTH);
JPanel mpane_curve=new JPanel();
JLabel l_monitor=new JLabel("Monitorvalue");
OwnButton b_moncolor=new OwnButton();
JCheckBox ch_monlocked=new JCheckBox();
JLabel l_monlocked=new JLabel("Locked");
JCheckBox ch_autoscale=new JCheckBox();
JLabel l_autoscale=new JLabel("Auto");
JTextField t_monvalue=new JTextField("");
JTextField mt_maxvalue=new JTextField("");
JTextField mt_minvalue=new JTextField("");
JButton mb_startstop=new JButton("Stop");
JComboBox c_monitor=new JComboBox();
/**
 * The four positions, 0 to 3, snap to ticks, and each change passes the position to
 * scom.setInterval.
 */
JSlider ms_interval=new JSlider(JSlider.HORIZONTAL,0,3,2);
JLabel ml_speedlow=new JLabel("Slow");
JLabel ml_speedfast=new JLabel("Fast");
Curve cu;
JLabel l_controlword=new JLabel("Control word");
JComboBox c_params=new JComboBox();
JButton b_largeview=new JButton("Large view"),b_read=new JButton("Read"),b_save=new JButton("Write");
JButton b_up=new JButton("+"),b_down=new JButton("-");
JMenuBar mbar=new JMenuBar();
JMenuItem m_open=new JMenuItem("Open file"),m_save=new JMenuItem("Save file"),m_saveas=new JMenuItem("Save file as"),
m_print=new JMenuItem("Print parameters"),m_quit=new JMenuItem("Exit");
JMenu valikko=new JMenu("Menu"),helpmenu=new JMenu("Help");
JMenuItem pr_m_open=new JMenuItem("Open prog. file");
JTabbedPane tabbedPane=new JTabbedPane();
JPanel panel1=new JPanel(),panel2=new JPanel(),panel3=new JPanel(),panel4=new JPanel(),panel5=new JPanel();
int drawmonkpl=0;
JTextField et_filed=new JTextField(""),et_filename=new JTextField("");
JLabel el_file=new JLabel("File"),el_status=new JLabel("");
JPanel epane=new JPanel(),epane2=new JPanel(),epane3=new JPanel();
JButton eb_select=new JButton("Select prog."),eb_ctrl=new JButton("PROGRAM");
JProgressBar epbar=new JProgressBar(0,100) ;
JTextField rat_ip=new JTextField("127.0.0.1");
JButton rab_connect=new JButton("Connect");
Container con;
Graphics g;
BufferedImage img;
/**
 * parameters, parameters_limmin and parameters_limmax are parallel arrays indexed by the c_params
 * item index. drawmon and locked are parallel arrays indexed by the c_monitor index. In drawmon, 0
 * means no colour is assigned; in locked, 1 means the channel keeps its colour when another
 * channel is selected. The array sizes of 200 and 50 bound those indexes.
 */
int selectedpar,params8bit,params16bit,monitor8bit,monitor16bit,parameters[]=new int[200],
parameters_limmin[]=new int[200],parameters_limmax[]=new int[200],monlast=0,
selmon=0,drawmon[]=new int[50],locked[]=new int[50],currentmon=0,drawnow=0,
e_protver=0,e_devicever=0,e_letters=0,numberofparameters=0,
version;
boolean e_control=false;
String e_name="";
boolean clearnow=true,callrepaint=false;
int filemodify=0,lwcreated;
ChangeListener changeListener2;
FileStreamInf fil;
SerialCom scom;
IPCom ip;
boolean loaded=false;
/**
 * chooser1 serves parameter files and chooser2 serves program files; the constructor adds each
 * one's filter.
 */
JFileChooser chooser1=new JFileChooser("c:\\ementoolLite"),
chooser2=new JFileChooser("c:\\ementoolLite\\epg");
SavFileFilter filter=new SavFileFilter("par","Parameter files");
EpgFileFilter epgfilter=new EpgFileFilter("epg","Program files");
PrintParams printp;
PrinterJob job;

/**
 * The wait cursor is set when Read or Write is requested.
 */
Cursor cursor_wait=new Cursor(Cursor.WAIT_CURSOR ),
cursor_normal=new Cursor(Cursor.DEFAULT_CURSOR );


/**
 * The constructor lays out all four tabs with absolute bounds and wires the listeners. Only after
 * that does it create fil, scom, printp and parview, start scom and show the frame.
 */
public Fra(Paramlite pr) {

chooser1.addChoosableFileFilter(filter);
chooser2.addChoosableFileFilter(epgfilter);


// The window cannot be resized because every child is placed with setBounds and would not reflow.
setBounds(200,200, 500, 400);
setTitle("Ementool lite v1.0" );
setResizable(false);
addWindowListener( new Quit());

con = getContentPane();
con.setLayout(null);


cu=new Curve(this);


// One border instance is shared by four panels.
TitledBorder het=BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
het.setTitlePosition(TitledBorder.ABOVE_TOP);

pane_line.setBorder(het);
pane_line2.setBorder(het);
pane_line3.setBorder(het);

pane_file.setBorder(het);

panel1.setLayout(null);
pane_file.setLayout(null);
pane_file.setBounds(10,25,450,40);
t_filed.setBounds(10,10,430,20);
pane_file.add(t_filed);


panel1.add(pane_file);


pane_line3.setLayout(null);
pane_line3.setBounds(10,90,450,40);
l_productname.setBounds(10,10,423,20);
pane_line3.add(l_productname);
panel1.add(pane_line3);

pane_line.setLayout(null);
pane_line.setBounds(10,155,450,60);
pane_line.add(c_params);
pane_line.add(l_range);
pane_line.add(t_value);
pane_line.add(b_aup);
pane_line.add(b_adown);
pane_line.add(s_parval);
panel1.add(pane_line);

pane_line2.setLayout(null);
pane_line2.setBounds(10,235,450,60);
pane_line2.add(b_read);
pane_line2.add(b_save);
pane_line2.add(l_status);
pane_line2.add(b_largeview);

panel1.add(pane_line2);

panel1.add(l_file);
panel1.add(l_filename);
panel1.add(l_product);
panel1.add(l_parameters);

panel2.setLayout(null);
mpane_curve.setLayout(null);

t_monvalue.setEditable(false);

// This must come after cu is created, because it writes cu.enabled.
setMonitorActive(false);


ms_interval.setMajorTickSpacing(1);
ms_interval.setPaintTicks(true);
ms_interval.setSnapToTicks(true);

TitledBorder helpo=BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder());
helpo.setTitlePosition(TitledBorder.ABOVE_TOP);

mpane_curve.setBorder(helpo);

c_monitor.setBounds(20,20,60,20);
b_moncolor.setBounds(100,20,30,20);
ch_monlocked.setBounds(140,20,20,20);
l_monlocked.setBounds(165,20,80,20);
t_monvalue.setBounds(220,20,60,20);
mb_startstop.setBounds(300,20,80,20);
mb_aup.setBounds(20,280,15,20);
mt_maxvalue.setBounds(40,280,40,20);
mb_adown.setBounds(85,280,15,20);
mb_minaup.setBounds(110,280,15,20);
mt_minvalue.setBounds(130,280,40,20);
mb_minadown.setBounds(175,280,15,20);
ch_autoscale.setBounds(200,280,20,20);
l_autoscale.setBounds(220,280,80,20);
ml_speedlow.setBounds(295,280,80,20);
ms_interval.setBounds(320,275,100,30);
ml_speedfast.setBounds(420,280,80,20);
cu.setBounds(5,5,410,200);
mpane_curve.setBounds(20,60,420,210);
mpane_curve.add(cu);
mpane_curve.setBackground(Color.white);

panel2.add(c_monitor);
panel2.add(b_moncolor);
panel2.add(ch_monlocked);
panel2.add(l_monlocked);
panel2.add(t_monvalue);
panel2.add(mb_aup);
panel2.add(mb_minaup);
panel2.add(mb_adown);
panel2.add(mb_minadown);
panel2.add(mt_maxvalue);
panel2.add(mt_minvalue);
panel2.add(mpane_curve);
panel2.add(ms_interval);
panel2.add(ml_speedlow);
panel2.add(ml_speedfast);
panel2.add(mb_startstop);
panel2.add(ch_autoscale);
panel2.add(l_autoscale);

mb_aup.addActionListener(this);
mb_adown.addActionListener(this);
mt_maxvalue.addActionListener(this);
mb_minaup.addActionListener(this);
mb_minadown.addActionListener(this);
mt_minvalue.addActionListener(this);
ch_monlocked.addActionListener(this);


// Only a rotation of exactly -1 or +1 changes the value, by one step within 1 to 65535. A larger
// rotation value, as a fast wheel can report, changes nothing.
MouseWheelListener muw=new MouseWheelListener() {
public void mouseWheelMoved(MouseWheelEvent e) {
if(e.getWheelRotation()==-1 && cu.valuerange>1)cu.valuerange--;
if(e.getWheelRotation()==1 && cu.valuerange<65535)cu.valuerange++;
cu.calculateCoef(cu.valuerange);
}
};

cu.addMouseWheelListener(muw);
mb_aup.addMouseWheelListener(muw);
mb_adown.addMouseWheelListener(muw);
mt_maxvalue.addMouseWheelListener(muw);

// This listener steps cu.valuerangemin but still passes cu.valuerange to calculateCoef, as the max
// controls do. Reusing the muw variable does not affect listeners already registered.
muw=new MouseWheelListener() {
public void mouseWheelMoved(MouseWheelEvent e) {
if(e.getWheelRotation()==-1 && cu.valuerangemin>1)cu.valuerangemin--;
if(e.getWheelRotation()==1 && cu.valuerangemin<65535)cu.valuerangemin++;
cu.calculateCoef(cu.valuerange);
}
};

mt_minvalue.addMouseWheelListener(muw);
mb_minaup.addMouseWheelListener(muw);
mb_minadown.addMouseWheelListener(muw);


panel3.setLayout(null);
panel4.setLayout(null);
panel5.setLayout(null);


// The order of addTab sets the indexes that the tab change listener tests.
tabbedPane.addTab("Parameters",panel1);
tabbedPane.addTab("Monitor",panel2);


tabbedPane.addTab("Program",panel4);
tabbedPane.addTab("Remote access",panel5);

rat_ip.setBounds(20,20,150,20);
rab_connect.setBounds(190,15,95,30);
panel5.add(rat_ip);
panel5.add(rab_connect);

l_file.setBounds(10,2,200,20);
l_filename.setBounds(90,2,370,20);
l_product.setBounds(10,70,200,20);
l_parameters.setBounds(10,135,200,20);

// mx and my anchor the controls in pane_line. The arrow buttons and the field sit at my-12, above
// the slider at my+14.
int mx,my;

mx=10;my=20;

c_params.setBounds(mx,my,60,20);
l_range.setBounds(mx+90,my,85,20);

b_adown.setBounds(mx+220,my-12,25,20);
t_value.setBounds(mx+270,my-12,40,20);
b_aup.setBounds(mx+335,my-12,25,20);
s_parval.setBounds(mx+220,my+14,140,20);
// Write and Large view stay disabled until loadFile succeeds.
b_save.setEnabled(false);

b_largeview.setEnabled(false);

b_read.setBounds(10,15,80,30);
b_save.setBounds(110,15,80,30);
b_largeview.setBounds(343,15,97,30);

l_status.setBounds(210,20,227,20);

tabbedPane.setBounds(10,5,475,340);
con.add(tabbedPane);

m_save.setEnabled(false);

valikko.add(m_open);
valikko.add(m_save);
valikko.add(m_saveas);

valikko.add(m_print);
valikko.add(m_quit);
mbar.add(valikko);
setJMenuBar(mbar);


eb_ctrl.setEnabled(false);
et_filename.setEditable(false);
et_filed.setEditable(false);



epane2.setLayout(null);

helpo=BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"File");

helpo.setTitlePosition(TitledBorder.ABOVE_TOP);
epane2.setBorder(helpo);

helpo=BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Status");

helpo.setTitlePosition(TitledBorder.ABOVE_TOP);
epane.setBorder(helpo);
helpo=BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

helpo.setTitlePosition(TitledBorder.ABOVE_TOP);
epane3.setBorder(helpo);

et_filename.setBounds(10,30,400,20);
et_filed.setBounds(10,55,400,20);

epane2.add(et_filename);
epane2.add(et_filed);
epane2.setBounds(20,20,420,90);

panel4.add(epane2);
epane.setBounds(20,120,420,80);
epane.setLayout(null);


el_status.setBounds(10,20,400,20);
epbar.setBounds(10,45,400,20);
epane.add(el_status);
epane.add(epbar);

panel4.add(epane);

eb_select.setBounds(10,15,95,30);
eb_ctrl.setBounds(125,15,95,30);
epane3.setLayout(null);
epane3.add(eb_ctrl);
epane3.add(eb_select);
epane3.setBounds(20,220,420,60);
panel4.add(epane3);


enableParamEdit(false);

ChangeListener changeListener = new ChangeListener() {
public void stateChanged(ChangeEvent e) {
scom.setInterval(ms_interval.getValue());
}
};

ms_interval.addChangeListener(changeListener);

// This listener echoes the slider into t_value and marks the parameter modified. Code that sets
// the slider itself removes this listener first.
changeListener2 = new ChangeListener() {
public void stateChanged(ChangeEvent e) {
t_value.setText(""+s_parval.getValue());
setmodify();
}
};


ip=new IPCom();

s_parval.addChangeListener(changeListener2);

// Tab indexes follow the addTab order above: 0 Parameters, 1 Monitor, 2 Program, 3 Remote access.
changeListener = new ChangeListener() {
public void stateChanged(ChangeEvent e) {
JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
if(sourceTabbedPane.getSelectedIndex()==0)c_params.requestFocus();
if(sourceTabbedPane.getSelectedIndex()==2){
}
// Entering the Monitor tab turns the monitor on only when a connection exists and the controller
// has a channel. A curve with no colour yet gets the next free colour.
if(sourceTabbedPane.getSelectedIndex()==1){

if(scom.connected && c_monitor.getSelectedIndex()>=0){
setMonitorActive(true);
try{	
// A failure to set the latency timer is only printed, and the monitor stays active.
scom.jd.setLatencyTimer(12);
}
catch(IOException jex){
System.out.println("ei "+scom.jd.toString());
}
mb_startstop.setText("Start");
c_monitor.requestFocus();
if(drawmon[c_monitor.getSelectedIndex()]==0)drawmon[c_monitor.getSelectedIndex()]=cu.getNextColor();

currentmon=c_monitor.getSelectedIndex();

}else{
mb_startstop.setText("Start");
}
}else{
// Any tab other than Monitor clears scom.monitor and leaves the text of mb_startstop as it is.
scom.monitor=false;
}

// removeAll runs before the menu is refilled, so switching tabs never duplicates items. The
// Program tab shows only program-file open and Exit.
if(sourceTabbedPane.getSelectedIndex()==2){
valikko.removeAll();
valikko.add(pr_m_open);
valikko.add(m_quit);
}else{
valikko.removeAll();
valikko.add(m_open);
valikko.add(m_save);
valikko.add(m_saveas);
valikko.add(m_print);
valikko.add(m_quit);
}
}
};

tabbedPane.addChangeListener(changeListener);

ch_autoscale.addActionListener(this);
b_aup.addActionListener(this);
b_adown.addActionListener(this);
mb_startstop.addActionListener(this);

// Wheel steps of one move the slider. Only 0 is checked here, but JSlider.setValue keeps the value
// within the slider's minimum and maximum, which come from the parameter limits.
muw=new MouseWheelListener() {
public void mouseWheelMoved(MouseWheelEvent e) {
if(e.getWheelRotation()==-1)
{
int tus=s_parval.getValue();
if(tus>0)tus--;
s_parval.setValue(tus);
}
if(e.getWheelRotation()==1)
{
int tus=s_parval.getValue();
tus++;
s_parval.setValue(tus);
}
}
};

t_value.addMouseWheelListener(muw);
b_aup.addMouseWheelListener(muw);
b_adown.addMouseWheelListener(muw);
s_parval.addMouseWheelListener(muw);

t_value.setText("0");

eb_ctrl.addActionListener(this);
eb_select.addActionListener(this);
t_value.addKeyListener(new Keylistener(this));
mt_maxvalue.addKeyListener(new Keylistener(this));
mt_minvalue.addKeyListener(new Keylistener(this));


b_read.addActionListener(this);
b_save.addActionListener(this);
b_largeview.addActionListener(this);

m_open.addActionListener(this);
m_save.addActionListener(this);
m_saveas.addActionListener(this);
m_print.addActionListener(this);
m_quit.addActionListener(this);
t_value.addActionListener(this);
pr_m_open.addActionListener(this);
rab_connect.addActionListener(this);



// Exceptions are ignored, so the default look stays if this one is unavailable. The menu bar is
// updated separately because it is not inside the content pane.
try {
UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
SwingUtilities.updateComponentTreeUI(con);
}
catch (Exception ex) { }
try {
UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
SwingUtilities.updateComponentTreeUI(mbar);
}
catch (Exception ex) { }

// fil is created first because the SerialCom constructor takes it. scom is started only after both
// references are passed to it.
fil=new FileStreamInf(this);

scom=new SerialCom(fil,this);

scom.start();
printp=new PrintParams(this);
job = PrinterJob.getPrinterJob();
parview=new Parameterview(this);

// keyPressed is registered only on c_params and c_monitor, so Enter from c_params always triggers
// Write.
c_params.addKeyListener(this);
c_monitor.addKeyListener(this);
show();

}

void setText(String str){
l_status.setText(str);
}




void showInfoMsgAddon(){
JOptionPane.showMessageDialog(this,
"",
"",
JOptionPane.INFORMATION_MESSAGE);
}



void showInfoMsgUsb(){
JOptionPane.showMessageDialog(this,
"",
"",
JOptionPane.INFORMATION_MESSAGE);
}



/**
 * Left and Right step the slider one unit, but only within the selected parameter's limits. For
 * example, a value of 255 at a maximum of 255 stays at 255.
 */
public void keyPressed(KeyEvent e){
if(e.getSource().equals(c_params) && e.getKeyCode()==KeyEvent.VK_LEFT){
int tus=s_parval.getValue();
if(tus>parameters_limmin[selectedpar])tus--;
s_parval.setValue(tus);
}
if(e.getKeyCode()==KeyEvent.VK_RIGHT && e.getSource().equals(c_params)){
int tus=s_parval.getValue();
if(tus<parameters_limmax[selectedpar])tus++;
s_parval.setValue(tus);
}



if(e.getKeyCode()==KeyEvent.VK_ENTER){
if(e.getSource().equals(c_monitor)){
mb_startstop.doClick();
}else{
b_save.doClick();
}
}
}
public void keyReleased(KeyEvent e){

}

public void keyTyped(KeyEvent e){

}


/**
 * The if tests before b_read are independent; from b_read onward an else-if chain runs at most one
 * branch.
 */
public void actionPerformed(ActionEvent e) {

if(e.getSource() == rab_connect){
ip.connect(rat_ip.getText());

}
if(e.getSource() == ch_monlocked){
if(ch_monlocked.isSelected()){
// The lock flag goes to the channel currently selected in c_monitor, not necessarily currentmon.
locked[c_monitor.getSelectedIndex()]=1;
}else{
locked[c_monitor.getSelectedIndex()]=0;
}
}


if(e.getSource() == ch_autoscale){
if(ch_autoscale.isSelected()){
// Turning autoscale on also resets cu.autoscalemax to 1; turning it off leaves that field as it
// is.
cu.autoscalemax=1;
cu.autoscale=true;
}else{
cu.autoscale=false;
}
}
if(e.getSource() == mb_aup){
// For example, 65400 becomes 65500, and any value from 65435 up becomes 65535, so the range never
// passes 65535.
if(cu.valuerange<65435)cu.valuerange+=100; else cu.valuerange=65535;
cu.calculateCoef(cu.valuerange);
}

if(e.getSource() == mb_adown){
// For example, 150 becomes 50, and any value of 100 or less becomes 1, so the range never drops
// below 1.
if(cu.valuerange>100)cu.valuerange-=100; else cu.valuerange=1;
cu.calculateCoef(cu.valuerange);
}


// Typed values are clamped into 1..65535 by rewriting the field, so the shown text matches the
// range used. A field that holds no number gets the range in use back.
if(e.getSource() == mt_maxvalue){
try{
// Each check parses the current text again, so the second check sees the clamped value: "70000"
// becomes 65535 and "0" becomes 1. Text that is not a number throws before valuerange is assigned,
// but calculateCoef still runs.
if(Integer.parseInt(mt_maxvalue.getText())>65535)mt_maxvalue.setText("65535");
if(Integer.parseInt(mt_maxvalue.getText())<1)mt_maxvalue.setText("1");
cu.valuerange=Integer.parseInt(mt_maxvalue.getText());
}catch(NumberFormatException nfe){}

cu.calculateCoef(cu.valuerange);
}

if(e.getSource() == mb_minaup){
// The minimum uses the same steps and bounds as the maximum buttons, 1 to 65535.
if(cu.valuerangemin<65435)cu.valuerangemin+=100; else cu.valuerangemin=65535;
cu.calculateCoef(cu.valuerange);
}

if(e.getSource() == mb_minadown){
if(cu.valuerangemin>100)cu.valuerangemin-=100; else cu.valuerangemin=1;
cu.calculateCoef(cu.valuerange);
}


if(e.getSource() == mt_minvalue){
try{
if(Integer.parseInt(mt_minvalue.getText())>65535)mt_minvalue.setText("65535");
if(Integer.parseInt(mt_minvalue.getText())<1)mt_minvalue.setText("1");
cu.valuerangemin=Integer.parseInt(mt_minvalue.getText());
}catch(NumberFormatException nfe){}

cu.calculateCoef(cu.valuerange);
}


// The && short-circuits, so the dongle is searched for only when mb_startstop was the source.
// Without a connection, it connects and reads parameters first, then toggles scom.monitor; the
// button text names the next action.
if(e.getSource() == mb_startstop && checkdongle()){
if(!scom.connected){
scom.connect();
if(scom.connected)scom.readParams();
}


if(scom.connected){
setMonitorActive(true);
if(scom.monitor){
scom.monitor=false;
mb_startstop.setText("Start");
}else{
scom.monitor=true;
mb_startstop.setText("Stop");
}
}

}
if(e.getSource() == b_aup){
int tus=s_parval.getValue();
if(tus<parameters_limmax[selectedpar])tus++;
s_parval.setValue(tus);
}

if(e.getSource() == b_adown){
int tus=s_parval.getValue();
if(tus>parameters_limmin[selectedpar])tus--;
s_parval.setValue(tus);
}


// This only raises scom.goon; the programming itself is done by scom.
if(e.getSource() == eb_ctrl && checkdongle()){
scom.goon=true;
}

if(e.getSource() == eb_select){
loadEpgFile();
}

if(e.getSource() == b_read){

// Colours 0 to 9 are released before the dongle check, so they are freed even when the read is not
// requested.
for(int x=0;x<10;x++)cu.releaseColor(x);

if(checkdongle()){
setCursor(cursor_wait);
scom.trycon=true;
}
c_params.requestFocus();
}else if(e.getSource() == b_save){

// Write, like Read, only sets a flag on scom after the dongle is found. Focus returns to c_params
// either way.
if(checkdongle()){
setCursor(cursor_wait);
scom.save=true;
}
c_params.requestFocus();
}else if(e.getSource() == b_largeview){
parview.generatePartabs();
parview.show();
}else if(e.getSource() == t_value){
// The slider listener is detached while its value is loaded, so setmodify runs once, explicitly,
// after the value is stored. A field that holds no number gets the stored value back.
try{
parameters[selectedpar]=Integer.parseInt(t_value.getText());
}catch(NumberFormatException nfe){t_value.setText(""+parameters[selectedpar]);}
s_parval.removeChangeListener(changeListener2);
s_parval.setValue(parameters[selectedpar]);
s_parval.addChangeListener(changeListener2);
setmodify();
}else if(e.getSource() == m_open){
loadFile();
}else if(e.getSource() == m_save){
// Plain Save writes to fil.lastfilename; that menu item is enabled only after a load or a Save as.
fil.saveParams(fil.lastfilename);
}else if(e.getSource() == m_saveas){
saveFile();
}else if(e.getSource() == m_print){
print();
}else if(e.getSource() == m_quit){
System.exit(0);
}else if(e.getSource() == pr_m_open){
loadEpgFile();

}
}


public void itemStateChanged(ItemEvent evt) {

// An index of -1 (an emptied list) falls back to selectedpar 0 and leaves the controls as they
// were.
if(evt.getSource().equals(c_params)) {
int x=c_params.getSelectedIndex();

if(x!=-1){
selectedpar=x;

l_range.setText("Range: "+parameters_limmin[x]+"-"+parameters_limmax[x]);
t_value.setText(""+parameters[x]);
// detach the listener so loading the value does not mark the parameter modified
s_parval.removeChangeListener(changeListener2);
s_parval.setMinimum(parameters_limmin[x]);
s_parval.setMaximum(parameters_limmax[x]);

s_parval.setValue(parameters[x]);

s_parval.addChangeListener(changeListener2);
}else{
selectedpar=0;
}
}


if(evt.getSource().equals(c_monitor)){


//release the previous curve unless it is locked

if(currentmon!=c_monitor.getSelectedIndex()){

cu.releasePos=false;
cu.mousex=cu.width;

if(locked[currentmon]==0){
cu.releaseColor(drawmon[currentmon]);
drawmon[currentmon]=0;
}



//draw selected parameter

if(drawmon[c_monitor.getSelectedIndex()]==0){
drawmon[c_monitor.getSelectedIndex()]=cu.getNextColor();
}



currentmon=c_monitor.getSelectedIndex();


// The checkbox is synced from the stored lock flag, so it reflects the newly selected channel.
if(locked[currentmon]==0){
ch_monlocked.setSelected(false);
}else{
ch_monlocked.setSelected(true);
}

// drawmon holds an index into cu.colornames, so the colour button shows the curve's colour.
b_moncolor.setColor(cu.colornames[drawmon[currentmon]]);
b_moncolor.repaint();
}
}



}




/**
 * Disabling also blanks the range label. Enabling leaves the label for setParamList or
 * itemStateChanged to fill.
 */
public void enableParamEdit(boolean sw){
if(sw){
c_params.setEnabled(true);
b_down.setEnabled(true);
b_up.setEnabled(true);
s_parval.setEnabled(true);
t_value.setEditable(true);
t_filed.setEditable(true);
}else{
c_params.setEnabled(false);
b_down.setEnabled(false);
b_up.setEnabled(false);
s_parval.setEnabled(false);
t_value.setEditable(false);
t_filed.setEditable(false);
l_range.setText("Range: - - -");
}
}




/**
 * The interval slider, the channel combo and cu.enabled are always switched together.
 */
public void setMonitorActive(boolean sw){
if(sw){
ms_interval.setEnabled(true);
c_monitor.setEnabled(true);
cu.enabled=true;
}else{
ms_interval.setEnabled(false);
c_monitor.setEnabled(false);
cu.enabled=false;
}

}




/**
 * The item listener is detached so that the remove, insert and select do not reach
 * itemStateChanged, which would reload the slider. The label is rebuilt from the index, so index 4
 * always reads "5 *" and repeated edits never stack stars. Finally the slider value is stored.
 */
public void setmodify(){
removeil();
c_params.removeItemAt(selectedpar);
c_params.insertItemAt(""+(selectedpar+1)+" *",selectedpar);
c_params.setSelectedIndex(selectedpar);
addil();
parameters[selectedpar]=s_parval.getValue();

}


/**
 * Items are numbered from 1 across both groups; with params8bit 3 and params16bit 2, they read "1"
 * to "5". At least one item is required, since JComboBox.setSelectedIndex(0) on an empty list
 * throws. Because the listener is detached, index 0's limits and value are loaded here by hand.
 */
public void setParamList(){
removeil();
c_params.removeAllItems();
int x=1;


for(int i=0;i<params8bit;i++) {
c_params.addItem(""+(x++));
}

for(int i=0;i<params16bit;i++) {
c_params.addItem(""+(x++));
}

c_params.setSelectedIndex(0);

addil();
l_range.setText("Range: "+parameters_limmin[0]+"-"+parameters_limmax[0]);
t_value.setText(""+parameters[0]);
s_parval.removeChangeListener(changeListener2);
s_parval.setMinimum(parameters_limmin[0]);
s_parval.setMaximum(parameters_limmax[0]);

s_parval.setValue(parameters[0]);

s_parval.addChangeListener(changeListener2);
}


/**
 * A positive result is cached in scom.donglefound, so later calls skip the search. Each failed
 * search shows an error dialog and returns false.
 */
public boolean checkdongle(){
if(scom.donglefound)return true;
else if(scom.findDongle()==false){
scom.donglefound=false;
errorText("Error","EmenTool USB-dongle not found");
return false;
}
else{
scom.donglefound=true;
return true;
}
}




/**
 * These pairs wrap selection changes made in code, so that itemStateChanged runs only for user
 * changes.
 */
public void removeil() {
c_params.removeItemListener(this);
}

public void addil() {
c_params.addItemListener(this);
}

public void removeilm() {
c_monitor.removeItemListener(this);
}

public void addilm() {
c_monitor.addItemListener(this);
}


public void errorText(String a,String b){
JOptionPane.showMessageDialog(this,
b,
a,
JOptionPane.ERROR_MESSAGE);
}

public int yesNoText(String a,String b){
return JOptionPane.showConfirmDialog(this,
b,
a,
JOptionPane.YES_NO_OPTION);
}




/**
 * Nothing prints unless the user confirms the print dialog. A PrinterException is both printed and
 * shown as an error dialog.
 */
public void print(){

if (job.printDialog()) {
printp.printpar=true;
job.setPrintable(printp);

try {
job.print();
} catch (PrinterException ex) {
System.out.println( "Can't print "+ex.getMessage());
errorText("Error","Can't print "+ex.getMessage());
}
}
}


/**
 * The path is built from the current directory plus the selected name. A return of 0 from
 * loadParams means rejection and disables editing. Any other value enables editing and fills the
 * parameter list.
 */
public void loadFile(){
chooser1.setApproveButtonText("Open");

int returnVal = chooser1.showOpenDialog(this);
if (returnVal == JFileChooser.APPROVE_OPTION){

if(fil.loadParams(chooser1.getCurrentDirectory().getAbsolutePath()+File.separator+
chooser1.getSelectedFile().getName())==0){
l_filename.setText("");
enableParamEdit(false);

JOptionPane.showMessageDialog(this,
"Not a parameter file",
"File error",
JOptionPane.ERROR_MESSAGE);

}else{
l_filename.setText(chooser1.getCurrentDirectory()
.getAbsolutePath()+File.separator+
chooser1.getSelectedFile().getName());
loaded=true;
m_save.setEnabled(true);
setParamList();
b_save.setEnabled(true);
b_largeview.setEnabled(true);
enableParamEdit(true);
m_save.setEnabled(true);
filemodify=1;
}
}
}



/**
 * The open dialog is reused with a Save button. For example, "data" is saved as "data.par", and
 * "data.par" is kept as it is.
 */
public void saveFile(){
String fname="";
chooser1.setApproveButtonText("Save");
int returnVal = chooser1.showOpenDialog(this);
if (returnVal == JFileChooser.APPROVE_OPTION){
if(chooser1.getSelectedFile().getName().endsWith(".par")){
fname=chooser1.getSelectedFile().getName();
}else{
fname=chooser1.getSelectedFile().getName()+".par";
}
fil.saveParams(chooser1.getCurrentDirectory()
.getAbsolutePath()+File.separator+fname);
m_save.setEnabled(true);
filemodify=1;
}
}



/**
 * A file must pass both checkepgfile, which must not return 0, and readHeader, which must return
 * 1, before it is loaded. Either failure disables the PROGRAM button and clears both fields.
 */
public void loadEpgFile(){
chooser2.setApproveButtonText("Open");

int returnVal = chooser2.showOpenDialog(this);
if (returnVal == JFileChooser.APPROVE_OPTION){

if(fil.checkepgfile(chooser2.getCurrentDirectory()
.getAbsolutePath()+File.separator+chooser2.getSelectedFile()
.getName())==0){
eb_ctrl.setEnabled(false);
et_filename.setText("");
et_filed.setText("");
JOptionPane.showMessageDialog(this,
"Not a program file",
"File error",
JOptionPane.ERROR_MESSAGE);

}else{

if(fil.readHeader(chooser2.getCurrentDirectory()
.getAbsolutePath()+File.separator+chooser2.getSelectedFile()
.getName())==1){
// The previous path is kept so that scom.amount is reset only when a different file is chosen.
String lft=fil.selectedfile;
fil.selectedfile=chooser2.getCurrentDirectory()
.getAbsolutePath()+File.separator+chooser2.getSelectedFile()
.getName();

fil.selectedfileshort=fil.selectedfile;
// Paths of 71 characters or more are cut to their last 71. For example, a 100-character path is
// shown from its 30th character on.
if(fil.selectedfileshort.length()>=71){
fil.selectedfileshort=fil.selectedfile.substring
(fil.selectedfile.length()-71);
}

et_filename.setText(fil.selectedfileshort);

if(!lft.equals(fil.selectedfile))scom.amount=0;

fil.loadBinary(fil.selectedfile);
eb_ctrl.setEnabled(true);
et_filename.setText(fil.selectedfileshort);
et_filed.setText(fil.filedescription);
}else{
eb_ctrl.setEnabled(false);
et_filename.setText("");
et_filed.setText("");
JOptionPane.showMessageDialog(this,
"Not a program file",
"File error",
JOptionPane.ERROR_MESSAGE);

}

}
}
}



public void clear(){
}

/**
 * Every value goes to cu.setValue, but a repaint happens only when drawnow is 1, and drawnow is
 * then cleared. So each time drawnow is set, only one repaint follows.
 */
public void draw(int a,int b){
cu.setValue(a,b);
if(drawnow==1){
cu.repaint();
drawnow=0;
}
}


void setg(){
}

void repaintti(){

}


}
