/*
 * Builds one editing row for entry index of ik.parameters: a slider, a digits-only text field and
 * up/down arrows, all writing to that entry within its min and max limits, and placed on a grid by
 * column hpos and row vpos. Edits come through the slider listener or actionPerformed and end in
 * setmod, which marks the row and ik.parview once the value differs from last_value. initPar
 * reloads limits and value with listeners detached, so a reload is not an edit.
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

class Parameter extends JPanel
    implements ActionListener
{

    public Parameter(Fra parent, int hpos, int vpos, int index)
    {
        t_value = new JTextField("");
        l_parameter = new JLabel("");
        l_range = new JLabel("Range:");
        pane_par = new JPanel();
        s_parval = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
        l_modified = new JLabel("");
        b_aup = new BasicArrowButton(BasicArrowButton.NORTH);
        b_adown = new BasicArrowButton(BasicArrowButton.SOUTH);
        ik = parent;
        vertical_pos = vpos;
        horizontal_pos = hpos;
        parindex = index;
        pardesc = "#" + (index + 1);
        last_value = parent.parameters[index];
        l_parameter.setText(pardesc);
        par_bor = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        setBorder(par_bor);
        setLayout(null);
        // Rows sit 70 px apart and columns 450 px apart, with an extra 40 px gap for any column
        // after the first: vpos 2 and hpos 1 give y = 150 and x = 450 + 10 + 40 = 500.
        int ypos = vertical_pos * 70 + 10;
        int xpos = horizontal_pos * 450 + 10;
        if (horizontal_pos > 0)
            xpos += 40;
        setBounds(xpos, ypos, 450, 60);
        l_parameter.setBounds(20, 20, 150, 20);
        l_range.setBounds(100, 20, 150, 20);
        int off = 10;
        int row = 20;
        b_adown.setBounds(off + 220, row - 12, 25, 20);
        t_value.setBounds(off + 270, row - 12, 40, 20);
        b_aup.setBounds(off + 335, row - 12, 25, 20);
        s_parval.setBounds(off + 220, row + 14, 140, 20);
        l_modified.setBounds(off + 400, row - 8, 30, 20);
        add(l_parameter);
        add(l_range);
        add(b_adown);
        add(t_value);
        add(b_aup);
        add(s_parval);
        add(l_modified);
        t_value.addKeyListener(new Keylistener2());
        // changeListener_par is still null when initPar runs enableEdit, so only the line after it
        // attaches the listener.
        initPar();
        // Each slider move is written through setValue; the slider update nested inside carries
        // the same value, so it fires no further event and the loop stops there.
        changeListener_par = new ChangeListener() {

            public void stateChanged(ChangeEvent e)
            {
                setValue(s_parval.getValue());
                setmod();
            }

        };
        s_parval.addChangeListener(changeListener_par);
    }

    public void clearmod()
    {
        l_modified.setText("");
    }

    public void setmod()
    {
        // last_value follows each mark and nothing here clears the "*": a change from 5 to 6 and
        // back to 5 keeps the mark until clearmod runs.
        if (last_value != ik.parameters[parindex])
        {
            l_modified.setText("*");
            ik.parview.setmodified();
            last_value = ik.parameters[parindex];
        }
    }

    public void enableEdit()
    {
        // Swing keeps duplicate listeners, so a second call without disableEdit in between would
        // make each click run actionPerformed twice; calls must alternate.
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
        // Detaching the listeners first keeps the slider updates below from reaching setValue and
        // setmod, so a reload never marks the row.
        disableEdit();
        // Limits are set before the value so the slider does not clamp it to the old range: with
        // old range 0-100 and new range 200-300, setting 250 first would leave the slider at 100.
        s_parval.setMinimum(ik.parameters_limmin[parindex]);
        s_parval.setMaximum(ik.parameters_limmax[parindex]);
        t_value.setText("" + ik.parameters[parindex]);
        s_parval.setValue(ik.parameters[parindex]);
        l_range.setText("Range: " + ik.parameters_limmin[parindex] + "-" + ik.parameters_limmax[parindex]);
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
        // A typed number outside the limits is clamped in the field before it is stored: with
        // range 10-50, entering 80 puts 50 in the field and in ik.parameters.
        if (e.getSource().equals(t_value))
        {
            // parseInt throws on an empty field, which the key filter lets through, or on a number
            // past the int range; the field then gets the stored value back.
            try
            {
                if (Integer.parseInt(t_value.getText()) < ik.parameters_limmin[parindex])
                    t_value.setText("" + ik.parameters_limmin[parindex]);
                else
                if (Integer.parseInt(t_value.getText()) > ik.parameters_limmax[parindex])
                    t_value.setText("" + ik.parameters_limmax[parindex]);
                ik.parameters[parindex] = Integer.parseInt(t_value.getText());
                s_parval.setValue(ik.parameters[parindex]);
            } catch (NumberFormatException ex)
            {
                t_value.setText("" + ik.parameters[parindex]);
            }
        }
        if (e.getSource().equals(b_aup))
        {
            // The arrows step by one only while the result stays within the limits; at the
            // maximum, up leaves the value unchanged.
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
    JLabel l_range;
    JPanel pane_par;
    JSlider s_parval;
    JLabel l_modified;
    BasicArrowButton b_aup;
    BasicArrowButton b_adown;
    TitledBorder par_bor;
}
