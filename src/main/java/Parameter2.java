/*
 * Builds one editing row for entry index of ik.parameters with a slider, a digits-only text field
 * and up/down arrows. It follows Parameter's edit flow but has no grid position or range label,
 * and setmod marks only this row's label. The constructor creates the slider listener without
 * attaching it; enableEdit, which initPar calls after loading limits and value, attaches it
 * together with the action listeners.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

class Parameter2 extends JPanel
    implements ActionListener
{

    public Parameter2(int index)
    {
        t_value = new JTextField("");
        l_parameter = new JLabel("");
        pane_par = new JPanel();
        s_parval = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
        l_modified = new JLabel("");
        b_aup = new BasicArrowButton(BasicArrowButton.NORTH);
        b_adown = new BasicArrowButton(BasicArrowButton.SOUTH);
        parindex = index;
        // The label shows the raw index, so the first entry reads "0" here rather than Parameter's
        // "#1".
        pardesc = "" + index;
        l_parameter.setText(pardesc);
        par_bor = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        setBorder(par_bor);
        setLayout(null);
        // The bounds are fixed at the origin.
        setBounds(0, 0, 450, 60);
        l_parameter.setBounds(20, 20, 150, 20);
        int off = 10;
        int row = 20;
        b_adown.setBounds(off + 220, row - 12, 25, 20);
        t_value.setBounds(off + 270, row - 12, 40, 20);
        b_aup.setBounds(off + 335, row - 12, 25, 20);
        s_parval.setBounds(off + 220, row + 14, 140, 20);
        l_modified.setBounds(off + 400, row - 8, 30, 20);
        add(l_parameter);
        add(b_adown);
        add(t_value);
        add(b_aup);
        add(s_parval);
        add(l_modified);
        t_value.addKeyListener(new Keylistener2());
        // Slider moves write through setValue, whose nested slider update carries the same value
        // and so fires no new event.
        changeListener_par = new ChangeListener() {

            public void stateChanged(ChangeEvent e)
            {
                setValue(s_parval.getValue());
                setmod();
            }

        };
    }

    public void clearmod()
    {
        l_modified.setText("");
    }

    public void setmod()
    {
        // The "*" stays once set, since last_value follows each change; going from 3 to 4 and back
        // to 3 still leaves it until clearmod.
        if (last_value != ik.parameters[parindex])
        {
            l_modified.setText("*");
            last_value = ik.parameters[parindex];
        }
    }

    public void enableEdit()
    {
        // Swing keeps duplicate listeners, so calling this twice without disableEdit makes each
        // click step or commit twice.
        t_value.addActionListener(this);
        b_aup.addActionListener(this);
        b_adown.addActionListener(this);
        s_parval.addChangeListener(changeListener_par);
    }

    public void disableEdit()
    {
        if (t_value.getActionListeners() != null)
            t_value.removeActionListener(this);
        if (b_aup.getActionListeners() != null)
            b_aup.removeActionListener(this);
        if (b_adown.getActionListeners() != null)
            b_adown.removeActionListener(this);
        s_parval.removeChangeListener(changeListener_par);
    }

    public void initPar()
    {
        // Listeners go first so the slider updates below do not mark the row; limits come before
        // the value so the slider does not clamp it to the previous range.
        disableEdit();
        s_parval.setMinimum(ik.parameters_limmin[parindex]);
        s_parval.setMaximum(ik.parameters_limmax[parindex]);
        t_value.setText("" + ik.parameters[parindex]);
        s_parval.setValue(ik.parameters[parindex]);
        enableEdit();
    }

    public void setValue(int i)
    {
        ik.parameters[parindex] = i;
        t_value.setText("" + ik.parameters[parindex]);
        s_parval.setValue(ik.parameters[parindex]);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(t_value))
        {
            // An empty field, or a number past the int range, makes parseInt throw; the field
            // then gets the stored value back.
            try
            {
                // Out-of-range input is clamped in the field first: with range 0-20, typing 35
                // stores 20.
                if (Integer.parseInt(t_value.getText()) < ik.parameters_limmin[parindex])
                    t_value.setText("" + ik.parameters_limmin[parindex]);
                else
                if (Integer.parseInt(t_value.getText()) > ik.parameters_limmax[parindex])
                    t_value.setText("" + ik.parameters_limmax[parindex]);
                // The slider update that follows also triggers the change listener, so setmod may
                // already mark the row before the call at the end.
                ik.parameters[parindex] = Integer.parseInt(t_value.getText());
                s_parval.setValue(ik.parameters[parindex]);
            } catch (NumberFormatException ex)
            {
                t_value.setText("" + ik.parameters[parindex]);
            }
        }
        if (e.getSource().equals(b_aup))
        {
            // Steps are refused at the limits, leaving the value unchanged.
            if (ik.parameters[parindex] + 1 <= ik.parameters_limmax[parindex])
                setValue(ik.parameters[parindex] + 1);
        }
        if (e.getSource().equals(b_adown) && ik.parameters[parindex] - 1 >= ik.parameters_limmin[parindex])
            setValue(ik.parameters[parindex] - 1);
        setmod();
    }

    int vertical_pos;
    int horizontal_pos;
    String pardesc;
    Fra ik;
    int parindex;
    int last_value;
    ChangeListener changeListener_par;
    JTextField t_value;
    JLabel l_parameter;
    JPanel pane_par;
    JSlider s_parval;
    JLabel l_modified;
    BasicArrowButton b_aup;
    BasicArrowButton b_adown;
    TitledBorder par_bor;
}
