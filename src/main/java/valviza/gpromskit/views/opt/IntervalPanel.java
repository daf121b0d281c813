/*
 * Edits one ContinuousTuple (guess, lower bound, upper bound and fixed flag) through a check box
 * and three text fields, and keeps the widgets and the tuple in step in both directions. The check
 * box pushes its state into the tuple through stateChanged. The tuple's listener callbacks push
 * changes back into the fields. The m_Adjusting flag is held around every update the panel makes
 * itself, so the change events it causes are not echoed back. initialise can be called again to
 * switch to another tuple; it moves the listener and rebuilds the text fields. The fields turn red
 * when the tuple is invalid or any of its three values is not strictly positive.
 */
package valviza.gpromskit.views.opt;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.gpromskit.models.opt.ContinuousTuple;
import valviza.gpromskit.models.opt.ContinuousTupleEvent;
import valviza.gpromskit.models.opt.ContinuousTupleListener;
import valviza.gpromskit.views.OptimisationView;
import valviza.util.ErrorService;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSELabel;
import valviza.util.gui.PSESwingUtilities;

class IntervalPanel extends JPanel implements ChangeListener, ContinuousTupleListener
{
    /**
     * Column count given to every text field, including the placeholder ones.
     */
    private static final int EDITOR_WIDTH = 14;

    private JCheckBox m_Fixed = new JCheckBox("Fixed", true);

    private JTextField m_Initial;

    private JTextField m_Lower;

    private JTextField m_Upper;

    private JLabel m_InitialLabel = new PSELabel("Guess");

    private JLabel m_LowerLabel = new PSELabel("Lower bound");

    private JLabel m_UpperLabel = new PSELabel("Upper bound");

    /**
     * Default text colour captured in initialise; updateValidity restores it once the values are
     * acceptable again.
     */
    private Color m_Foreground;

    /**
     * True while the panel itself changes widgets or the tuple; every handler returns early while
     * it is set, so programmatic setSelected and setText calls do not loop back.
     */
    private boolean m_Adjusting = false;

    /**
     * Tuple being edited, or null when the panel shows placeholders; this panel is registered as
     * its listener only while it is current.
     */
    private ContinuousTuple m_Horizon;

    public IntervalPanel()
    { this(null); }

    public IntervalPanel(ContinuousTuple horizon)
    {
        // Grid has three content rows (guess, lower, upper) between margin rows; column 1 holds
        // the labels, column 2 the editors and column 3 the check box.
        super(DialogUtilities.newTableLayout(new double[][] { { 6, -2, -2, -1, 6 }, { 0, -2, -2, -2, 0 } }));

        m_Fixed.addChangeListener(this);

        // Tallest of a label, a check box and a text field, so each label's row matches the editor
        // beside it.
        int height = Math.max(Math.max(new JLabel("Test").getPreferredSize().height,
                                       new JCheckBox("Test").getPreferredSize().height),
                              new JTextField("Test").getPreferredSize().height);

        add(modifyHeight(m_InitialLabel,height),"1,1");
        add(m_Fixed,"3,1");
        add(modifyHeight(m_LowerLabel,height),"1,2");
        add(modifyHeight(m_UpperLabel,height),"1,3");

        // initialise adds the three text fields into column 2; only the labels and the check box
        // are placed here.
        initialise(horizon);

        // Without a tuple the placeholder fields and the check box are disabled.
        if (horizon == null)
            setEnabled(false);
        else
            setEnabled(true);
    }

    /**
     * Moves the listener from the old tuple to the new one, replaces the text fields, sets enabled
     * states, and syncs the check box and the colours. It runs with m_Adjusting set, so
     * setSelected on the check box does not write back into the tuple.
     */
    public void initialise(ContinuousTuple horizon)
    {
        m_Adjusting = true;

        try
        {
            if (m_Horizon != null)
                m_Horizon.removeContinuousTupleListener(this);

            m_Horizon = horizon;

            if (m_Horizon != null)
                m_Horizon.addContinuousTupleListener(this);

            // On the first call, from the constructor, no fields exist yet; a non-null m_Initial
            // means all three were added earlier.
            if (m_Initial != null)
            {
                remove(m_Initial);
                remove(m_Lower);
                remove(m_Upper);
            }

            if (m_Horizon == null)
            {
                m_Initial = new JTextField("<Not applicable>",EDITOR_WIDTH);
                m_Lower = new JTextField("<Not applicable>",EDITOR_WIDTH);
                m_Upper = new JTextField("<Not applicable>",EDITOR_WIDTH);
            }
            else
            {
                m_Initial = OptimisationView.createTextField(m_Horizon,"Initial");
                m_Initial.setColumns(EDITOR_WIDTH);
                m_Lower = OptimisationView.createTextField(m_Horizon,"Lower");
                m_Lower.setColumns(EDITOR_WIDTH);
                m_Upper = OptimisationView.createTextField(m_Horizon,"Upper");
                m_Upper.setColumns(EDITOR_WIDTH);
            }

            // Uses the panel's current enabled state, so a disabled panel stays disabled after a
            // rebind.
            boolean enable = isEnabled() && m_Horizon != null;
            m_Initial.setEnabled(enable);
            // Bounds are read-only while the tuple is fixed, because they then mirror the guess.
            m_Lower.setEnabled(enable && !m_Horizon.isFixed());
            m_Upper.setEnabled(enable && !m_Horizon.isFixed());

            // Each label follows its field, so a greyed-out field has a greyed-out label.
            m_InitialLabel.setEnabled(m_Initial.isEnabled());
            m_LowerLabel.setEnabled(m_Lower.isEnabled());
            m_UpperLabel.setEnabled(m_Upper.isEnabled());

            add(m_Initial,"2,1");
            add(m_Lower,"2,2");
            add(m_Upper,"2,3");

            m_Fixed.setSelected(m_Horizon == null ? false : m_Horizon.isFixed());
            // Read after the fields are built, so the colour restored later is the new field's
            // own.
            m_Foreground = m_Lower.getForeground();

            updateValidity();
        }
        finally
        { m_Adjusting = false; }
    }

    public ContinuousTuple getHorizon()
    { return m_Horizon; }

    @Override
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        m_Fixed.setEnabled(enable);
        if (m_Initial != null)
        {
            m_Initial.setEnabled(enable);
            m_Lower.setEnabled(enable && !m_Fixed.isSelected());
            m_Upper.setEnabled(enable && !m_Fixed.isSelected());
        }
    }

    @Override
    public void stateChanged(ChangeEvent evt)
    {
        // Skips events caused by the panel's own setSelected calls.
        if (m_Adjusting || m_Initial == null)
            return;

        // Only the check box has this panel as its change listener; any other source is reported
        // as an error.
        if (evt.getSource() == m_Fixed)
        {
            if (m_Horizon != null)
                m_Horizon.setFixed(m_Fixed.isSelected());
        }
        else
            ErrorService.error("Unhandled change event: " + evt);
    }

    @Override
    public void fixedValueChanged(ContinuousTupleEvent evt)
    {
        if (m_Adjusting)
            return;

        boolean fixed = m_Horizon.isFixed();

        m_Adjusting = true;
        try
        {
            m_Fixed.setSelected(fixed);

            boolean enable = isEnabled() && !fixed;
            m_Lower.setEnabled(enable);
            m_Upper.setEnabled(enable);
            m_LowerLabel.setEnabled(enable);
            m_UpperLabel.setEnabled(enable);

            if (fixed)
            {
                // Copies the field text rather than the tuple value, so the bounds match what is
                // on screen.
                String text = m_Initial.getText();
                m_Lower.setText(text);
                m_Upper.setText(text);
            }
            else
            {
                m_Lower.setText(Double.toString(m_Horizon.getLower()));
                m_Upper.setText(Double.toString(m_Horizon.getUpper()));
            }

            updateValidity();
        }
        finally
        { m_Adjusting = false; }
    }

    @Override
    public void initialValueChanged(ContinuousTupleEvent evt)
    {
        if (m_Adjusting)
            return;

        m_Adjusting = true;

        try
        {
            // Double.toString formatting, for example 0.001 gives "0.001" and 0.0001 gives
            // "1.0E-4".
            String text = Double.toString(m_Horizon.getInitial());

            m_Initial.setText(text);
            // A fixed tuple's bounds mirror the new guess.
            if (m_Horizon.isFixed())
            {
                m_Lower.setText(text);
                m_Upper.setText(text);
            }

            updateValidity();
        }
        finally
        { m_Adjusting = false; }
    }

    @Override
    public void lowerValueChanged(ContinuousTupleEvent evt)
    {
        if (m_Adjusting)
            return;

        m_Adjusting = true;

        try
        {
            m_Lower.setText(Double.toString(m_Horizon.getLower()));
            updateValidity();
        }
        finally
        { m_Adjusting = false; }
    }

    @Override
    public void upperValueChanged(ContinuousTupleEvent evt)
    {
        if (m_Adjusting)
            return;

        m_Adjusting = true;

        try
        {
            m_Upper.setText(Double.toString(m_Horizon.getUpper()));
            updateValidity();
        }
        finally
        { m_Adjusting = false; }
    }

    /**
     * Returns the same component so it can be used inline inside add.
     */
    private static JComponent modifyHeight(JComponent comp, int height)
    {
        PSESwingUtilities.setPreferredHeight(comp,height);
        return comp;
    }

    /**
     * Uses !(x > 0) so a NaN value also turns the fields red; for example a lower bound of 0.0
     * marks all three fields. With no tuple the default colour is used.
     */
    private void updateValidity()
    {
        if (m_Horizon != null &&
            (!m_Horizon.isValid() || !(m_Horizon.getInitial() > 0) ||
             !(m_Horizon.getLower() > 0) || !(m_Horizon.getUpper() > 0)))
        {
            m_Lower.setForeground(Color.red);
            m_Upper.setForeground(Color.red);
            m_Initial.setForeground(Color.red);
        }
        else
        {
            m_Lower.setForeground(m_Foreground);
            m_Upper.setForeground(m_Foreground);
            m_Initial.setForeground(m_Foreground);
        }
    }
}
