/*
 * Shows a four-column grid for editing a TrajectoryFilter: an optional row of iteration controls,
 * then one row per domain with a label, a view combo box, a spinner-like field and an actual-value
 * label. User edits from the combo boxes, spinners and iteration controls are written straight
 * into the filter. The filter calls back through domainsChanged and pointsAdded, which redraw the
 * affected controls from the filter's state. While that redraw runs, the shared m_Updating flag is
 * set so that listeners reacting to the programmatic changes do not write values back into the
 * filter.
 */
package valviza.casekit.views.trajectory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.casekit.models.IterationMarker;
import valviza.casekit.models.MeasuredVariableDataProviderFactory;
import valviza.casekit.models.trajectory.DomainEvent;
import valviza.casekit.models.trajectory.DomainListener;
import valviza.casekit.models.trajectory.IterationViewOptions;
import valviza.casekit.models.trajectory.TimeDomainEvent;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ActivityType;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.BasicArrowIcon;

/**
 * Panel that allows the user to modify a <b>TrajectoryFilter</b>.
 */
public class DomainConfigPanel
    extends JPanel
    implements DomainListener
{
    /**
     * Index of each choice in the view combo box. Every DOMAIN_VIEWS array lists its labels in
     * this order, so ComboBoxListener and updateDomainControls can convert directly between a
     * selected index and row, column or fixed.
     */
    static final int COMBO_ROWS             = 0;
    static final int COMBO_COLUMNS          = 1;
    static final int COMBO_FIXEDAT          = 2;
    
    static final Color ARROW_COLOR = new Color(96, 96, 96);
    
    /**
     * Combo labels used when the panel edits a table; the constructor picks this array when
     * isGraph is false.
     */
    private static final String [] DOMAIN_VIEWS_TABLE =
    {
        "Rows",
        "Columns",
        "Fixed at"
    };

    /**
     * Graph labels for a domain whose isDiscrete() is false.
     */
    private static final String [] DOMAIN_VIEWS_GRAPH_CONTINUOUS =
    {
        "X-axis",
        "Y-axis",
        "Fixed at"
    };

    /**
     * Graph labels for a discrete domain; only the second choice differs from the continuous set.
     */
    private static final String [] DOMAIN_VIEWS_GRAPH_DISCRETE =
    {
        "X-axis",
        "Series",
        "Fixed at"
    };
    
    /**
     * Widgets of the iteration row, added to the grid as four cells in field order.
     */
    static class IterationControls
    {
        public JLabel title;
        public JComboBox modeSelection;
        public JCheckBox showInitial;
        public JCheckBox showMeasuredVariables;
    }
     
    /**
     * Stays null when addIterationViewRow decides not to build the row; updateIterationControls
     * returns early in that case.
     */
    IterationControls m_IterationCtrls = null;
 
    /**
     * The trajectory filter being edited.
     */
    private TrajectoryFilter m_TrajectoryFilter;
 
    /**
     * The controls used to edit the domains of the filter.
     */
    private DomainControl [] m_DomainControls;

    /**
     * Controls for one domain; the entry at index i of m_DomainControls edits domain i of the
     * filter.
     */
    static class DomainControl
    {
        /**
         * The name of the domain.
         */
        public JLabel nameLabel;
        
        /**
         * The domain view (row/column/fixed).
         */
        public JComboBox comboBox;
        
        /**
         * The domain's fixed value (this is a spinner).
         */
        public SpinnerImposter spinner;
    
        /**
         * The label used for showing the actual value of a fixed domain.
         */
        public JLabel valueLabel;
    }
    
    /**
     * True while the controls are being updated from the filter; change events
     * from the controls are ignored meanwhile.
     */
    private boolean m_Updating = false;

    /**
     * A listener that listens to changes in the combo box attached to a domain.
     */
    private class ComboBoxListener
        implements ActionListener
    {
        /**
         * Index of the domain in the filter whose combo box this listener watches.
         */
        private int m_Domain;
        
        public ComboBoxListener(int domain)
        {
            m_Domain = domain;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            // updateDomainControls calls setSelectedIndex, which fires this action; ignoring it
            // here stops the refresh from re-applying the same view to the filter.
            if (m_Updating)
                return;

            switch (((JComboBox) evt.getSource()).getSelectedIndex())
            {
                case COMBO_ROWS:
                    m_TrajectoryFilter.setDomainAsRow(m_Domain);
                    break;
                case COMBO_COLUMNS:
                    m_TrajectoryFilter.setDomainAsColumn(m_Domain);
                    break;
                case COMBO_FIXEDAT:
                    m_TrajectoryFilter.setDomainAsFixed(m_Domain);
                    break;
                default:
                    // Any other index, such as -1 when the combo has no selection, is reported as
                    // an error and leaves the filter unchanged.
                    ErrorService.errorIfFalse(false);
                    break;
            }
        }
    }

    /**
     * Imposter that behaves like a JSpinner: a text field with up/down buttons.
     */
    private class SpinnerImposter
        extends JPanel
        implements ActionListener, FocusListener, MouseListener, MouseWheelListener, KeyListener
    {
        /** Timer that repeats the arrow button action while the button is held. */
        final Timer           m_AutoRepeatTimer;

        /** Currently pressed button (holding the button changes the value repeatedly). */
        JButton m_ArrowButton = null;

        /** The text component (editor). */
        private JTextField m_Text;
        
        /** The upward pointing spinner button. */
        private JButton   m_Up;

        /** The downward pointing spinner button. */
        private JButton   m_Down;
        
        /**
         * The domain that this spinner belongs to.
         */
        private int m_DomainId;
        
        /**
         * Builds a text field with stacked up and down buttons on its right. The buttons are not
         * focusable, so keyboard focus stays in the text field. The text field's border is moved
         * onto the whole panel so the parts look like one field. Each button is (text height + 6)
         * wide and half the text height tall; for example, a 20-pixel field gives 26x10 buttons.
         */
        public SpinnerImposter(int domain)
        {
            super(new BorderLayout());

            // This panel is the timer's listener, so each tick reaches actionPerformed with the
            // Timer as source. The first tick comes after 300 ms and later ticks every 60 ms.
            m_AutoRepeatTimer = new Timer(60, this);
            m_AutoRepeatTimer.setInitialDelay(300);

            m_DomainId = domain;
            m_Text = new JTextField("");
            m_Up = new JButton("", new BasicArrowIcon(SwingConstants.NORTH, ARROW_COLOR));
            m_Up.setActionCommand("UP");
            m_Up.setFocusable(false);
            m_Down = new JButton("", new BasicArrowIcon(SwingConstants.SOUTH, ARROW_COLOR));
            m_Down.setActionCommand("DOWN");
            m_Down.setFocusable(false);
            setBorder(m_Text.getBorder());
            m_Text.setBorder(BorderFactory.createEmptyBorder());
            
            final int prefHeight = m_Text.getPreferredSize().height;
            setPreferredSize(m_Text.getPreferredSize());
            final Dimension prefSize = new Dimension(prefHeight + 6, prefHeight / 2);
            m_Up.setPreferredSize(prefSize);
            m_Down.setPreferredSize(prefSize);

            // Enter goes to actionPerformed, leaving the field goes to focusLost, and arrow keys,
            // paging keys and the wheel go to inc through keyPressed and mouseWheelMoved.
            m_Text.addActionListener(this);
            m_Text.addFocusListener(this);
            m_Text.addKeyListener(this);
            m_Text.addMouseWheelListener(this);

            // The action listener gives one step per click; the mouse listener starts and stops
            // the auto-repeat timer for as long as the button is held.
            m_Up.addActionListener(this);
            m_Up.addMouseListener(this);
            m_Down.addActionListener(this);
            m_Down.addMouseListener(this);

            add(m_Text, BorderLayout.CENTER);
            JComponent btnPanel = Box.createVerticalBox();
            btnPanel.add(m_Up);
            btnPanel.add(m_Down);
            add(btnPanel, BorderLayout.EAST);
        }
        
        public JTextField getEditor()
        {
            return m_Text;
        }

        /**
         * Called when the user presses enter in the text field, clicks on the
         * up/down buttons, or the auto-repeat timer fires.
         */
        public void actionPerformed(ActionEvent evt)
        {
            // A button event records that button as the one driving auto-repeat. A timer tick
            // first checks whether that button is still pressed; if not, it stops the timer and
            // clears the button, so the tick then falls through to the null check below and does
            // nothing.
            Object source = evt.getSource();
            if (!(source instanceof Timer))
            {
                if (source instanceof JButton)
                {
                    m_ArrowButton = (JButton) source;
                }
            }
            else if ((m_ArrowButton != null) && !m_ArrowButton.getModel().isPressed() &&
                m_AutoRepeatTimer.isRunning())
            {
                m_AutoRepeatTimer.stop();
                m_ArrowButton = null;
            }

            // Enter commits the typed number and selects all the text, so the next typing replaces
            // the value instead of appending to it.
            if (source instanceof JTextField)
            {
                JTextField textField = (JTextField) source;
                updateModel(textField);
                textField.selectAll();
            }
            else
            {
                // For a timer tick, the remembered button sets the direction; a null button means
                // auto-repeat has already ended.
                JButton btn;
                if (source instanceof JButton)
                    btn = (JButton) source;
                else
                {
                    btn = m_ArrowButton;
                    if (btn == null)
                        return;
                }
                
                // Any action command other than "UP" steps downward.
                if ("UP".equals(btn.getActionCommand()))
                    inc(1);
                else
                    inc(-1);
                
            }
        }

        //--------------------------------------------------------------------
        //  FocusListener implementation

        public void focusGained(FocusEvent evt)
        {
        }

        /**
         * Leaving the text field commits what was typed there, even if the user never pressed
         * Enter.
         */
        public void focusLost(FocusEvent evt)
        {
            Object source = evt.getSource();
            if (source instanceof JTextField)
                updateModel((JTextField) source);
            else
            {
                if (m_AutoRepeatTimer.isRunning())
                {
                    m_AutoRepeatTimer.stop();
                    m_ArrowButton = null;
                }
            }
        }

        /**
         * Updates the filter with the value in the given text field.  This method
         * is called when control leaves the spinner imposter (either because of
         * a focus loss or the user pressing enter).
         */
        private void updateModel(JTextField tf)
        {
            // Ignored while the panel is redrawing itself from the filter.
            if (m_Updating)
                return;
            
            try
            {
                // Text that is not a float is dropped without any message. The filter keeps its
                // previous value, and the field keeps the bad text until the next refresh.
                float f = Float.parseFloat(tf.getText());
                m_TrajectoryFilter.setFixedValue(m_DomainId, f);
            }
            catch (NumberFormatException ex)
            {
            }
        }

        //--------------------------------------------------------------------
        //  KeyListener implementation

        public void keyPressed(KeyEvent e)
        {
            // Page Up and Page Down move 10 points, the arrow keys move 1 point, and Ctrl+Home or
            // Ctrl+End jump to the ends. Modifiers scale the step in inc(e, offset); for example,
            // Shift+Page Up moves 100 points.
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_PAGE_UP:
                    inc(e, 10);
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    inc(e, -10);
                    break;
                case KeyEvent.VK_END:
                    if (e.isControlDown())
                        moveTo(false);
                    break;
                case KeyEvent.VK_HOME:
                    if (e.isControlDown())
                        moveTo(true);
                    break;
                case KeyEvent.VK_UP:
                    inc(e, 1);
                    break;
                case KeyEvent.VK_DOWN:
                    inc(e, -1);
                    break;
            }
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
        }

        //--------------------------------------------------------------------
        //  MouseWheelListener implementation

        public void mouseWheelMoved(MouseWheelEvent e)
        {
            // Rotating the wheel away from the user gives a negative rotation, so negating it
            // makes that direction increase the value.
            int rotated = e.getWheelRotation();
            inc(e, -rotated);
        }

        /**
         * Increments the value of the domain according to the given offset.  If
         * shift and/or control are pressed, the offset is further increased by 10-
         * and/or 100-fold.
         */
        private void inc(InputEvent e, int offset)
        {
            // The two multipliers combine: Shift+Ctrl turns a step of 1 into 1000 points.
            if (e.isShiftDown())
                offset *= 10;
            
            if (e.isControlDown())
                offset *= 100;
            
            inc(offset);
        }
        
        /**
         * Steps by point index, not by value. The current text is snapped to the closest domain
         * point, then moved offset points and clamped to [0, count-1]. If points share a value,
         * the loop keeps stepping until the value changes or an end is reached. Example: values
         * [0,1,1,2], text "1", closest point 1, offset 1: index 2 still gives 1, so it steps to
         * index 3 and sets 2.
         */
        private void inc(int offset)
        {
            // A zero offset, such as a wheel event with no rotation, changes nothing.
            if (offset == 0)
                return;
            
            try
            {
                // The base for the step is the text currently shown, so a number typed but not yet
                // committed is stepped from directly. Text that cannot be parsed cancels the whole
                // step.
                float val = Float.parseFloat(m_Text.getText());
                Domain domain = m_TrajectoryFilter.getDomain(m_DomainId);
                
                // A domain with no points has nothing to step to; this also keeps the clamp below
                // from producing index -1.
                if (domain.getPointCount() == 0)
                    return;
                
                int point = domain.getClosestPoint(val);
                float oldVal = domain.getValue(point);
                float newVal = oldVal;
                
                boolean keepGoing = true;
                while (newVal == oldVal && keepGoing)
                {
                    point += offset;
                    point = Math.max(0, Math.min(point, domain.getPointCount() - 1));
                    newVal = domain.getValue(point);
                    
                    // At either end the loop stops even if the value did not change. The same
                    // value is then set again, so stepping past an end leaves it in place.
                    keepGoing = point > 0 && point < domain.getPointCount() - 1;
                }
                
                // inc never writes the text field itself; the field shows the new value only after
                // updateDomainControls runs for this domain.
                m_TrajectoryFilter.setFixedValue(m_DomainId, newVal);
            }
            catch (NumberFormatException ex)
            {
            }
        }        

        /**
         * Moves to the beginning or end of the domain.
         */
        void moveTo(boolean start)
        {
            // Ctrl+Home sets the domain's lower value and Ctrl+End sets its upper value; an empty
            // domain is left unchanged.
            Domain domain = m_TrajectoryFilter.getDomain(m_DomainId);
            if (domain.getPointCount() == 0)
                return;
            
            float val = start ? domain.getLowerValue() : domain.getUpperValue();
            m_TrajectoryFilter.setFixedValue(m_DomainId, val);
        }

        //--------------------------------------------------------------------
        //  MouseListener implementation

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Pressing a button starts the timer. A quick click is released before the 300 ms initial
         * delay, so only the button's own action steps the value.
         */
        public void mousePressed(MouseEvent e)
        {
            Object source = e.getSource();
            if (source instanceof JButton)
            {
                m_ArrowButton = (JButton) source;
            }

            m_AutoRepeatTimer.start();
        }

        public void mouseReleased(MouseEvent e)
        {
            // Gives focus back to the text field so key handling works again and a later focus
            // loss commits the text.
            m_Text.requestFocus();
            m_AutoRepeatTimer.stop();
            m_ArrowButton = null;
        }
    }

    /**
     * Creates a new domain config panel that displays the domains found in the trajectory
     * filter given in the first argument.  If <B>isGraph</B> is true, the parameter settings
     * pertain to a graph; that is, the wording of some labels will differ.
     */
    public DomainConfigPanel(TrajectoryFilter filter, boolean isGraph)
    {
        // The array is sized from the filter, and index i always refers to filter domain i.
        m_TrajectoryFilter = filter;
        m_DomainControls = new DomainControl[m_TrajectoryFilter.getNoDomains()];
        
        // Zero rows with four columns lets the grid grow one row for every four components added,
        // so every row must add exactly four.
        GridLayout gridLayout = new GridLayout(0, 4);
        gridLayout.setHgap(10);
        setLayout(gridLayout);
        
        // Added before the domain rows so the iteration controls sit in the top row.
        addIterationViewRow(filter, isGraph);
        
        // Create the individual controls
        for (int i = 0; i < m_DomainControls.length; i++)
        {
            DomainControl dc = new DomainControl();
            m_DomainControls[i] = dc;
            
            dc.nameLabel = new JLabel("");
            dc.spinner = new SpinnerImposter(i);
            dc.valueLabel = new JLabel("");
    
            // With a single domain, its combo offers only the first label, has no listener and is
            // not added to the grid. The loop then ends, so the panel shows only the iteration
            // row, but updateDomainControls can still refresh the hidden control.
            assert m_DomainControls.length > 0;
            if (m_DomainControls.length == 1)
            {
                dc.comboBox = new JComboBox(isGraph ?
                        (filter.getDomain(i).isDiscrete() ? 
                                new String[] {DOMAIN_VIEWS_GRAPH_DISCRETE[0]} : 
                                new String[] {DOMAIN_VIEWS_GRAPH_CONTINUOUS[0]}) :
                        new String[] {DOMAIN_VIEWS_TABLE[0]});
                break;
            }
            else
            {
                // With several domains, each row gets the full three-choice list plus a listener
                // that applies the choice to the filter.
                dc.comboBox = new JComboBox(isGraph ? 
                        (filter.getDomain(i).isDiscrete() ? DOMAIN_VIEWS_GRAPH_DISCRETE : DOMAIN_VIEWS_GRAPH_CONTINUOUS ) : 
                        DOMAIN_VIEWS_TABLE);
                dc.comboBox.addActionListener(new ComboBoxListener(i));
                
                // Single domains don't need these controls
                if (m_DomainControls.length > 1)
                {
                    add(dc.nameLabel);
                    add(dc.comboBox);
                    add(dc.spinner);
                    add(dc.valueLabel);
                }
            }
        }
        
        // Set up the initial values
        int [] allDomains = new int[m_DomainControls.length];
        for (int i = 0; i < allDomains.length; i++)
            allDomains[i] = i;
        
        updateDomainControls(allDomains);
        
        // Listen to changes in domains
        m_TrajectoryFilter.addDomainListener(this);
    }
    
    /**
     * Builds the iteration row unless one of three things holds: the project is not a CaseProject,
     * its activity is SIMULATE, or its settings report only at FINAL regularity. In those cases
     * m_IterationCtrls stays null. The mode list starts with the BaseOptions values, and
     * updateIterationList appends iteration markers after them.
     */
    private void addIterationViewRow(final TrajectoryFilter filter, boolean graph)
    {
        m_IterationCtrls = null;
        
        Project proj = filter.getEntity().getProject();
        if (!(proj instanceof CaseProject))
        {
            Debug.unexpected();
            return;
        }
        
        CaseProject caseProj = (CaseProject) proj;
        if (caseProj.getActivityType() == ActivityType.SIMULATE ||
            (caseProj.getSettings() != null && caseProj.getSettings().getReportingRegularity() == CaseSettings.ReportingRegularity.FINAL))
            return;
        
        IterationControls ic = m_IterationCtrls = new IterationControls();
        ic.title = new JLabel("Iterations");
        ic.modeSelection = new JComboBox(IterationViewOptions.BaseOptions.values());
        ic.showInitial = new JCheckBox("Initial iteration");
        ic.showMeasuredVariables = new JCheckBox("Measured variables");

        // Update the filter with the new iteration view mode
        ic.modeSelection.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!m_Updating)
                {
                    // The selected item is either a BaseOptions constant or an IterationMarker
                    // listed after them. A marker's iteration index is its combo position minus
                    // the number of base options; with three base options, position 5 gives
                    // iteration 2. viewMode null signals that a specific iteration is chosen.
                    IterationViewOptions config = filter.getIterationViewMode();
                    Object it = m_IterationCtrls.modeSelection.getSelectedItem();
                    if (it instanceof IterationViewOptions.BaseOptions)
                    {
                        config.viewMode = (IterationViewOptions.BaseOptions) it;
                    }
                    else
                    {
                        config.viewMode = null;
                        config.iterationIndex = m_IterationCtrls.modeSelection.getSelectedIndex() - 
                                IterationViewOptions.BaseOptions.values().length;
                    }
                    
                    filter.setIterationViewMode(config);
                }
            }
        });

        // Update the filter depending on the checkbox settings
        ic.showInitial.addActionListener(new ActionListener()
        {
            // Flips the stored flag instead of reading isSelected, so this relies on
            // updateIterationControls keeping the checkbox in step with the config. setSelected
            // does not fire an action event, so no m_Updating guard is needed here.
            public void actionPerformed(ActionEvent e)
            {
                IterationViewOptions config = filter.getIterationViewMode();
                config.showInitialIteration = !config.showInitialIteration;
                filter.setIterationViewMode(config);
            }
        });

        // Update the filter depending on the checkbox settings
        ic.showMeasuredVariables.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                IterationViewOptions config = filter.getIterationViewMode();
                config.showMeasurements = !config.showMeasurements;
                filter.setIterationViewMode(config);
            }
        });
        
        // Fills the controls from the filter before the visibility rules below are applied.
        updateIterationControls(filter);
        
        // In a table view both checkboxes are hidden. They are still added below, so the row still
        // holds four components and the grid's four-per-row layout is kept.
        if (!graph)
        {
            ic.showInitial.setVisible(false);
            ic.showMeasuredVariables.setVisible(false);
        }
        // The measured-variables box is shown only for ESTIMATE activities whose entity has
        // measurements.
        if (caseProj.getActivityType() != ActivityType.ESTIMATE || 
            !MeasuredVariableDataProviderFactory.hasMeasurements(filter.getEntity()))
        {
            ic.showMeasuredVariables.setVisible(false);
        }
        
        add(ic.title);
        add(ic.modeSelection);
        add(ic.showInitial);
        add(ic.showMeasuredVariables);
    }
       
    /**
     * For each domain index given, chooses the combo entry from the filter's free domains. Free
     * domain 2 means columns, free domain 1 means rows, and any other domain is fixed. The code
     * then rewrites the label, spinner text and actual-value text. m_Updating is held for the
     * whole loop so that ComboBoxListener and updateModel ignore the resulting events.
     */
    private void updateDomainControls(int [] changedDomains)
    {
        m_Updating = true;
        
        for (int i : changedDomains)
        {
            int comboIndex = COMBO_FIXEDAT;
                if (i == m_TrajectoryFilter.getFreeDomain2())
                    comboIndex = COMBO_COLUMNS;
                else if (i == m_TrajectoryFilter.getFreeDomain1())
                    comboIndex = COMBO_ROWS;
                
            boolean discrete = m_TrajectoryFilter.getDomain(i).isDiscrete();
        
            DomainControl control = m_DomainControls[i];
            Domain theDomain = m_TrajectoryFilter.getDomain(i);
            control.nameLabel.setText(theDomain.getNameWithLimits() + ":");
            if (theDomain instanceof EnumeratedDomain)
                control.nameLabel.setToolTipText(((EnumeratedDomain) theDomain).getNameWithLimitsEx());
            
            control.comboBox.setSelectedIndex(comboIndex);
            if (discrete)
            {
                // For discrete domains, 0.1 is added before truncating to int so a value slightly
                // below a whole number still shows as that number. Example: 2.95 becomes 3.05,
                // which displays as 3.
                control.spinner.getEditor().setText("" + (int) (m_TrajectoryFilter.getDesiredValue(i) + 0.1f));
                control.valueLabel.setText(" = " + m_TrajectoryFilter.getActualValueLabel(i));
            }
            else
            {
                control.spinner.getEditor().setText("" + m_TrajectoryFilter.getDesiredValue(i));
                control.valueLabel.setText("Actual = " + m_TrajectoryFilter.getActualValueLabel(i));
            }
            
            // The spinner and value label make sense only for fixed domains, so they are hidden
            // when the domain is a row or column.
            control.spinner.setVisible(comboIndex == COMBO_FIXEDAT);
            control.valueLabel.setVisible(comboIndex == COMBO_FIXEDAT);
        }

        m_Updating = false;
    }

    /**
     * Rebuilds the marker list, then selects the stored mode. For a specific iteration, the
     * position is the base count plus iterationIndex; if that is past the end of the list, the
     * selection updateIterationList restored is kept. m_Updating makes the mode listener ignore
     * these selection changes.
     */
    private void updateIterationControls(TrajectoryFilter filter)
    {
        if (m_IterationCtrls == null)
            return;
        
        m_Updating = true;
        updateIterationList();

        IterationViewOptions config = filter.getIterationViewMode();
        if (config.viewMode == null)
        {
            int index = IterationViewOptions.BaseOptions.values().length + config.iterationIndex;
            if (index < m_IterationCtrls.modeSelection.getItemCount())
                m_IterationCtrls.modeSelection.setSelectedIndex(index);
        }
        else
        {
            m_IterationCtrls.modeSelection.setSelectedItem(config.viewMode);
        }
        
        m_IterationCtrls.showInitial.setSelected(config.showInitialIteration);
        m_IterationCtrls.showInitial.setEnabled(filter.isMultiIterationViewable());
        // ALL mode forces the initial-iteration box on and disables it, whatever the stored flag
        // says.
        if (config.viewMode == IterationViewOptions.BaseOptions.ALL)
        {
            m_IterationCtrls.showInitial.setSelected(true);
            m_IterationCtrls.showInitial.setEnabled(false);
        }
        
        m_IterationCtrls.showMeasuredVariables.setSelected(config.showMeasurements);
        // Measured variables can be toggled only when the filter has exactly one free domain.
        m_IterationCtrls.showMeasuredVariables.setEnabled(filter.getNoFreeDomains() == 1);
        
        // The mode combo is greyed when free domain 1 is not domain 0 and the mode is ALL or
        // RECENT. Otherwise it uses a new combo box's default foreground colour.
        m_IterationCtrls.modeSelection.setForeground(
                filter.getFreeDomain1() != 0 &&
                (config.viewMode == IterationViewOptions.BaseOptions.ALL ||
                 config.viewMode == IterationViewOptions.BaseOptions.RECENT) ? 
                        Color.GRAY : new JComboBox().getForeground());
        
        m_Updating = false;
    }
    
    /**
     * Updates the iteration dropdown list.
     */
    private void updateIterationList()
    {
        // Replacing the model drops the selection and open popup, so both are saved first. The
        // index is restored only if it still fits the new list; for example, index 7 is dropped if
        // the list shrank to 6 items.
        boolean popupVisible = m_IterationCtrls.modeSelection.isPopupVisible();
        int selIndex = m_IterationCtrls.modeSelection.getSelectedIndex();
        
        ArrayList<Object> options = new ArrayList<Object>(Arrays.asList(IterationViewOptions.BaseOptions.values()));
        ArrayList<IterationMarker> markers = new ArrayList<IterationMarker>();
        m_TrajectoryFilter.getEntity().getTrajectory().getIterationMarkers(markers);
        options.addAll(markers);
                
        m_IterationCtrls.modeSelection.setModel(new DefaultComboBoxModel(options.toArray(
                new Object[options.size()])));
        
        if (popupVisible)
            m_IterationCtrls.modeSelection.showPopup();
        if (selIndex < m_IterationCtrls.modeSelection.getItemCount())
            m_IterationCtrls.modeSelection.setSelectedIndex(selIndex);
    }

    //------------------------------------------------------------------------
    //  DomainListener implementation
    
    public void domainsChanged(DomainEvent evt)
    {
        // A null domain list skips the domain refresh, but the iteration controls below are still
        // refreshed.
        int [] changedDomains = evt.getDomains();
        if (changedDomains == null)
            Debug.unexpected();
        else
            updateDomainControls(changedDomains);
        
        Object source = evt.getSource();
        if (source instanceof TrajectoryFilter)
            updateIterationControls((TrajectoryFilter) source);
        else
            Debug.unexpected();
    }
    
    public void pointsAdded(TimeDomainEvent evt)
    {
        Object source = evt.getSource();
        if (source instanceof TrajectoryFilter)
        {
            // A points-added event refreshes only the control at index 0. The iteration list is
            // rebuilt only when the event reports changed iterations.
            updateDomainControls(new int [] {0});
            
            if (evt.iterationsChanged())
                updateIterationControls((TrajectoryFilter) source);
        }
        else
            Debug.unexpected();
    }
}
