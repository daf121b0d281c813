/*
 * A Swing panel that shows one optimisation control and lets the user change its shape
 * (time-invariant, piecewise-constant or piecewise-linear) and its value type (continuous, binary,
 * integer, enumerated or SOS1) through two radio-button groups. Below the buttons sits a details
 * component: a time-profile table for piecewise controls, or a bounds form for time-invariant
 * ones. initialise is the entry point; it syncs the buttons to the given control while m_Adjusting
 * is set, then builds the details. When the user picks a new shape/value combination, stateChanged
 * builds a replacement control, swaps it into the model under the same name and calls initialise
 * again. The nested listeners and models bind detail fields to the control's data and colour text
 * fields by validity.
 */
package valviza.gpromskit.views.opt;

import com.google.common.base.Predicate;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.JTextComponent;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.opt.BinaryTimeInvariant;
import valviza.gpromskit.models.opt.ContinuousTimeInvariant;
import valviza.gpromskit.models.opt.ContinuousTupleEvent;
import valviza.gpromskit.models.opt.ContinuousTupleListener;
import valviza.gpromskit.models.opt.Control;
import valviza.gpromskit.models.opt.EnumTimeInvariant;
import valviza.gpromskit.models.opt.EnumeratedValueEvent;
import valviza.gpromskit.models.opt.EnumeratedValueListener;
import valviza.gpromskit.models.opt.EnumeratedValues;
import valviza.gpromskit.models.opt.IntegerTimeInvariant;
import valviza.gpromskit.models.opt.IntegerTupleEvent;
import valviza.gpromskit.models.opt.IntegerTupleListener;
import valviza.gpromskit.models.opt.PiecewiseConstant;
import valviza.gpromskit.models.opt.PiecewiseControl;
import valviza.gpromskit.models.opt.SOS1TimeInvariant;
import valviza.gpromskit.models.opt.TimeInvariant;
import valviza.gpromskit.views.OptimisationView;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.BareDiscreteIndicesFormatter;
import valviza.util.gui.SimpleVerifier;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingTableCellRenderer;

/**
 * <code>ControlDisplayPanel</code> shows the type, the allowable values and
 * the details of a selected control.
 */
class ControlDisplayPanel extends JPanel implements ChangeListener {
    /**
     * One stateless listener is shared by every piecewise table; it finds the table from the event
     * source and clears its selection when the table loses focus.
     */
    private static final FocusAdapter s_ClearSelection = new FocusAdapter() {
        public void focusLost(FocusEvent e) {
            JTable table = ((JTable) e.getSource());
            table.clearSelection();
        }
    };
    /**
     * Owning model, consulted for writability and for the horizon, and used to create and replace
     * controls.
     */
    private OptimisationEntity m_Model;
    /**
     * The three shape buttons form one ButtonGroup; piecewise-constant is selected until
     * initialise syncs them to a real control.
     */
    private JRadioButton m_PWConstant = new JRadioButton("Piecewise-constant", true);
    private JRadioButton m_PWLinear = new JRadioButton("Piecewise-linear", false);
    private JRadioButton m_TimeInvariant = new JRadioButton("Time-invariant", false);
    /**
     * The five value-type buttons form a second ButtonGroup, starting with continuous selected.
     */
    private JRadioButton m_RealType = new JRadioButton("Continuous", true);
    private JRadioButton m_BinaryType = new JRadioButton("Binary", false);
    private JRadioButton m_IntegerType = new JRadioButton("Integer", false);
    private JRadioButton m_EnumType = new JRadioButton("Enumerated", false);
    private JRadioButton m_SOS1Type = new JRadioButton("Special Ordered Set 1", false);
    /**
     * Current details component (profile scroll pane or bounds panel), or null when no control is
     * shown; initialise removes it before building a new one.
     */
    private JComponent m_Details = null;
    /**
     * True while initialise selects buttons in code, so that stateChanged ignores those events
     * instead of treating them as user edits and replacing the control again.
     */
    private boolean m_Adjusting = false;
    /**
     * Key under which the replacement control is stored in the model.
     */
    private String m_SelectedControlName = null;
    /**
     * Control being shown; while it is null, setEnabled disables every button except continuous.
     */
    private Control m_SelectedControl = null;
    /**
     * A single checker is reused for every control shown; its field list is cleared at the start
     * of each details build so that only the current fields are coloured.
     */
    private ValidityListener m_ValidityChecker = new ValidityListener();

    /**
     * ItemListener for changes to the combo box used to select the binary
     * initial value, and to the fixed checkbox.
     */
    private static class BinaryTIListener implements ItemListener {
        /**
         * Control that both the combo box and the checkbox write to.
         */
        private BinaryTimeInvariant m_Invariant;

        public BinaryTIListener(BinaryTimeInvariant invariant) {
            m_Invariant = invariant;
        }

        /**
         * One instance serves both widgets, told apart by source type. For the combo box only
         * SELECTED events count, because changing the selection also fires DESELECTED for the old
         * item; Boolean.TRUE gives true and any other item false. For the checkbox both states map
         * straight onto the fixed flag.
         */
        public void itemStateChanged(ItemEvent evt) {
            if ((evt.getSource() instanceof JComboBox) && (evt.getStateChange() == ItemEvent.SELECTED)) {
                m_Invariant.setInitial(Boolean.TRUE.equals(evt.getItem()));
            } else if ((evt.getSource() instanceof JCheckBox) && ((evt.getStateChange() == ItemEvent.SELECTED) ||
                                                                     (evt.getStateChange() == ItemEvent.DESELECTED))) {
                m_Invariant.setFixed(evt.getStateChange() == ItemEvent.SELECTED);
            }
        }
    }

    /**
     * Listener used to check that value-editing fields are valid, and to
     * colour fields appropriately based on validity.
     */
    private static class ValidityListener implements IntegerTupleListener, ContinuousTupleListener, EnumeratedValueListener {
        /**
         * Fields coloured together; the colour reflects the validity of the whole tuple or
         * enumeration, not of each field on its own.
         */
        private ArrayList<JTextComponent> m_Components = new ArrayList<JTextComponent>();

        public void addComponent(JTextComponent text) {
            m_Components.add(text);
        }

        public void removeComponent(JTextComponent text) {
            m_Components.remove(text);
        }

        public void removeAll() {
            m_Components.clear();
        }

        /**
         * Each tuple event, whichever value changed, recolours all registered fields from the
         * tuple's overall isValid result.
         */
        public void fixedValueChanged(ContinuousTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void initialValueChanged(ContinuousTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void lowerValueChanged(ContinuousTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void upperValueChanged(ContinuousTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void fixedValueChanged(IntegerTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void initialValueChanged(IntegerTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void lowerValueChanged(IntegerTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        public void upperValueChanged(IntegerTupleEvent evt) {
            this.update(evt.getTuple().isValid());
        }

        /**
         * Enumeration events likewise use the enumeration's overall validity.
         */
        public void initialEnumValueChanged(EnumeratedValueEvent evt) {
            this.update(evt.getEnum().isValid());
        }

        public void enumValueAdded(EnumeratedValueEvent evt) {
            this.update(evt.getEnum().isValid());
        }

        public void enumValueRemoved(EnumeratedValueEvent evt) {
            this.update(evt.getEnum().isValid());
        }

        public void enumValuesUpdated(EnumeratedValueEvent evt) {
            this.update(evt.getEnum().isValid());
        }

        /**
         * Registered fields turn black when valid and red otherwise; with no fields registered
         * this does nothing.
         */
        public void update(boolean valid) {
            Iterator ii = m_Components.iterator();

            while (ii.hasNext()) {
                JTextComponent component = (JTextComponent) ii.next();

                if (valid) {
                    component.setForeground(Color.black);
                } else {
                    component.setForeground(Color.red);
                }
            }
        }
    }

    /**
     * Action to add values to the enum.
     */
    private static class AddEnumAction extends AbstractAction {
        /**
         * Text field holding the value to add, and the list model that receives it.
         */
        private JTextField m_Field;
        private EnumListModel m_Model;

        public AddEnumAction(JTextField field, EnumListModel model) {
            super("Add");
            m_Field = field;
            m_Model = model;
        }

        /**
         * Parses the text as a double and hands it to the list model, which adds it only if the
         * enumeration accepts it; unparsable text beeps. For example, "2.5" adds 2.5, while "abc"
         * only beeps. The field is emptied in both cases.
         */
        public void actionPerformed(ActionEvent evt) {
            try {
                double value = Double.parseDouble(m_Field.getText());
                m_Model.addValue(value);
            } catch (NumberFormatException exc) {
                Toolkit.getDefaultToolkit().beep();
            }

            m_Field.setText("");
        }
    }

    /**
     * Action to delete elements from the enum.
     */
    private static class DelEnumAction extends AbstractAction implements ListSelectionListener {
        /**
         * The list being edited, the enumeration behind it, the sorted list model, and the spinner
         * model used to move the initial guess.
         */
        private JList m_List;
        private EnumeratedValues m_Enum;
        private EnumListModel m_ListModel;
        private EnumSpinnerModel m_EnumModel;

        public DelEnumAction(JList list, EnumeratedValues en, EnumListModel listModel,
                             EnumSpinnerModel enumModel) {
            super("Delete");
            m_List = list;
            m_Enum = en;
            m_ListModel = listModel;
            m_EnumModel = enumModel;
            // Listens to the list so that its enabled state follows the selection; it starts
            // disabled because nothing is selected yet.
            m_List.addListSelectionListener(this);
            this.setEnabled(false);
        }

        /**
         * If the value being deleted is the current initial guess, a replacement is chosen first,
         * while the value still exists: the previous neighbour when the selected row is the last
         * row, otherwise the next one. With values 1, 2, 3 and initial 3 selected in the last row,
         * the new initial becomes 2.
         */
        public void actionPerformed(ActionEvent evt) {
            Double dbl = (Double) m_List.getSelectedValue();

            if (dbl != null) {
                Double newInitial = null;

                // Exact double comparison against the enumeration's initial value.
                if (m_Enum.getInitial() == dbl.doubleValue()) {
                    if (m_List.getMinSelectionIndex() == m_ListModel.getSize() - 1) {
                        newInitial =
                                (Double) m_EnumModel.getPreviousValue(dbl);
                    } else {
                        newInitial = (Double) m_EnumModel.getNextValue(dbl);
                    }
                }

                // Removed only after the neighbour lookup, because getPreviousValue and
                // getNextValue search for the value in the enumeration.
                m_ListModel.removeValue(dbl);

                // With no new initial, the enabled state is just refreshed. Otherwise setting the
                // spinner value also selects that row in the list, and that selection event
                // re-evaluates the enabled state through this listener.
                if (newInitial == null) {
                    this.valueChanged(null);
                } else {
                    m_EnumModel.setValue(newInitial);
                }
            }
        }

        /**
         * Runs on every selection change, and is also called directly after a delete.
         */
        public void valueChanged(ListSelectionEvent e) {
            Double dbl = null;

            try {
                // getSelectedValue can throw when the selected index refers to a row that no
                // longer exists; that case counts as no selection.
                dbl = (Double) m_List.getSelectedValue();
            } catch (IndexOutOfBoundsException exc) {
                // Do nothing.
            }

            // Grey-out if no valid element is selected, or if we only have
            // one element.
            if (dbl == null) {
                super.setEnabled(false);
            } else {
                // Enabled only while the list is enabled, the selected value is still in the
                // enumeration, and more than one element remains, so the last element can never be
                // deleted.
                super.setEnabled(m_List.isEnabled() && m_ListModel.isValid(dbl) &&
                                         (m_ListModel.getSize() > 1));
            }
        }
    }

    /**
     * The model for the enumerated elements list.
     */
    private static final class EnumListModel extends AbstractListModel {
        /**
         * Sorted copy of the enumeration's values. addValue and removeValue first ask the
         * enumeration and change the copy only when it reports success.
         */
        private ArrayList m_Values;
        private EnumeratedValues m_Enum;

        public EnumListModel(EnumeratedValues en) {
            m_Enum = en;
            // The raw list is sorted by natural ordering, which relies on the enumeration holding
            // Doubles.
            m_Values = new ArrayList(m_Enum.getValues());
            Collections.sort(m_Values);
        }

        public int getSize() {
            return m_Values.size();
        }

        /**
         * Checks membership against the enumeration itself rather than the local copy.
         */
        public boolean isValid(Double value) {
            return m_Enum.getValues().contains(value);
        }

        public Object getElementAt(int index) {
            return m_Values.get(index);
        }

        /**
         * For a missing key, binarySearch returns minus the insertion point minus one, so negating
         * it and subtracting one gives the insertion point. For [1.0, 3.0], adding 2.0 gives -2,
         * so index 1 and the result [1.0, 2.0, 3.0]; the JList is told about that single row. If
         * the enumeration rejects the value, nothing changes.
         */
        public void addValue(double value) {
            if (m_Enum.addValue(value)) {
                Double dbl = Double.valueOf(value);
                int index = -(Collections.binarySearch(m_Values, dbl) + 1);
                m_Values.add(index, dbl);
                this.fireIntervalAdded(this, index, index);
            }
        }

        /**
         * The row index is found before asking the enumeration; the row is dropped and announced
         * only if the enumeration reports the value as removed.
         */
        public void removeValue(double value) {
            int index = Collections.binarySearch(m_Values, Double.valueOf(value));

            if (m_Enum.removeValue(value)) {
                m_Values.remove(index);
                this.fireIntervalRemoved(this, index, index);
            }
        }
    }

    /**
     * SpinnerModel for the enumerated guesses list.
     */
    private static class EnumSpinnerModel extends AbstractSpinnerModel
        implements ListSelectionListener {
        /**
         * The list is kept in step with the initial guess; the enumeration holds both the values
         * and the initial guess.
         */
        private JList m_List;
        private EnumeratedValues m_Enum;
        /**
         * Guards against re-entry: setValue selects a list row, the list notifies valueChanged of
         * this model, and the flag makes that call a no-op.
         */
        private boolean m_Adjusting = false;

        public EnumSpinnerModel(JList list, EnumeratedValues en) {
            m_List = list;
            m_Enum = en;
        }

        /**
         * Always read live from the enumeration's initial value; the model keeps no cached copy.
         */
        public Object getValue() {
            return Double.valueOf(m_Enum.getInitial());
        }

        /**
         * The value is converted with ControlsPane.getDoubleValue, and anything it cannot convert
         * is rejected. The matching row is selected and scrolled into view first, then the initial
         * is stored, and listeners are told so the spinner editor shows the new value.
         */
        public void setValue(Object value) {
            Double dbl = ControlsPane.getDoubleValue(value);

            if (dbl == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            } else {
                m_Adjusting = true;

                try {
                    m_List.setSelectedValue(dbl, true);
                } finally {
                    m_Adjusting = false;
                }

                m_Enum.setInitial(dbl.doubleValue());
                fireStateChanged();
            }
        }

        public Object getNextValue() {
            return this.getNextValue(this.getValue());
        }

        /**
         * Walks the enumeration in its own iteration order and returns the element after current,
         * or null when current is last or absent. With values 1, 2, 3, current 2 gives 3 and
         * current 3 gives null.
         */
        public Object getNextValue(Object current) {
            Iterator ii = m_Enum.getValues().iterator();

            while (ii.hasNext()) {
                if (current.equals(ii.next()) && ii.hasNext()) {
                    return ii.next();
                }
            }

            return null;
        }

        public Object getPreviousValue() {
            return this.getPreviousValue(this.getValue());
        }

        /**
         * Remembers the last element seen while walking the enumeration and returns it when
         * current is found, so the first element gives null. With values 1, 2, 3, current 2 gives
         * 1; an absent current logs a warning and gives null.
         */
        public Object getPreviousValue(Object current) {
            Object result = null;
            Iterator ii = m_Enum.getValues().iterator();

            while (ii.hasNext()) {
                Object test = ii.next();

                if (current.equals(test)) {
                    return result;
                } else {
                    result = test;
                }
            }

            Debug.warn("Enumeration has invalid initial value");

            return null;
        }

        /**
         * A row the user picks becomes the new initial guess; events raised by setValue itself and
         * empty selections are ignored.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (m_Adjusting) {
                return;
            }

            Object selected = m_List.getSelectedValue();

            if (selected != null) {
                this.setValue(selected);
            }
        }
    }

    /**
     * Create a new panel for the specified model
     * @param model An optimisation model.
     */
    public ControlDisplayPanel(OptimisationEntity model) {
        // The panel starts with only the two button panes; initialise adds the details component
        // later.
        super(new GridBagLayout());

        m_Model = model;

        // One constraints object is reused for the inner value pane and then for the outer layout,
        // with its fields reset before each use.
        GridBagConstraints gbc = new GridBagConstraints();

        // Add controls for selecting type and handling changes.
        ButtonGroup group = new ButtonGroup();
        // Each group makes its buttons mutually exclusive, and every button reports to
        // stateChanged.
        group.add(m_PWConstant);
        group.add(m_PWLinear);
        group.add(m_TimeInvariant);
        m_PWConstant.addChangeListener(this);
        m_PWLinear.addChangeListener(this);
        m_TimeInvariant.addChangeListener(this);
        group = new ButtonGroup();
        group.add(m_RealType);
        group.add(m_BinaryType);
        group.add(m_IntegerType);
        group.add(m_EnumType);
        group.add(m_SOS1Type);
        m_RealType.addChangeListener(this);
        m_BinaryType.addChangeListener(this);
        m_IntegerType.addChangeListener(this);
        m_EnumType.addChangeListener(this);
        m_SOS1Type.addChangeListener(this);

        // Shape buttons are stacked with time-invariant first.
        Box typePane = Box.createVerticalBox();
        typePane.add(m_TimeInvariant);
        typePane.add(m_PWConstant);
        typePane.add(m_PWLinear);
        typePane.setBorder(BorderFactory.createTitledBorder("Control type"));

        JPanel valuePane = new JPanel(new GridBagLayout());
        valuePane.setBorder(BorderFactory.createTitledBorder("Allowable values"));
        // Value buttons sit in a two-column grid: continuous in row 0, binary and integer in row
        // 1, enumerated and SOS1 in row 2; the last cell's weighty of 1 pushes spare height below
        // the buttons.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        valuePane.add(m_RealType, gbc);
        gbc.gridy = 1;
        gbc.weightx = 0;
        valuePane.add(m_BinaryType, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        valuePane.add(m_IntegerType, gbc);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        valuePane.add(m_EnumType, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        valuePane.add(m_SOS1Type, gbc);

        // Both panes share row 0, spanning three rows with a tiny weighty, so the details
        // component added later with weighty 1 takes nearly all the extra height.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.weighty = 0.001;
        gbc.gridwidth = 1;
        gbc.gridheight = 3;
        this.add(typePane, gbc);
        gbc.gridx = 1;
        this.add(valuePane, gbc);

        // Starts disabled, since no control is selected yet.
        this.setEnabled(false);
    }

    /**
     * Overridden to disable/enable sub-components as necessary.
     * @param enable true to enable the component.
     */
    public void setEnabled(boolean enable) {
        // The superclass is updated first so that isEnabled reports the requested state; each
        // button is then enabled only where the combined conditions allow.
        super.setEnabled(enable);

        // Disable if the model is read-only or the horizon is not there.
        enable = enable && m_Model.isWritable();
        // Piecewise shapes also need a horizon and a value type they support; time-invariant needs
        // only the compatibility check, which is false while no control is selected.
        m_PWConstant.setEnabled(enable && (m_Model.getHorizon() != null) &&
                                        this.isTypeValueCompatable(Control.ControlType.PW_CONSTANT));
        m_PWLinear.setEnabled(enable && (m_Model.getHorizon() != null) &&
                                      this.isTypeValueCompatable(Control.ControlType.PW_LINEAR));
        m_TimeInvariant.setEnabled(enable &&
                                           this.isTypeValueCompatable(Control.ControlType.TIME_INVARIANT));
        // Continuous is the one value type that depends only on enable and writability.
        m_RealType.setEnabled(enable);
        // Binary, integer and enumerated are barred for piecewise-linear controls; SOS1 is allowed
        // only for time-invariant ones.
        m_BinaryType.setEnabled(enable && (m_SelectedControl != null) &&
                                        m_SelectedControl.getType() != Control.ControlType.PW_LINEAR);
        m_IntegerType.setEnabled(enable && (m_SelectedControl != null) &&
                                         m_SelectedControl.getType() != Control.ControlType.PW_LINEAR);
        m_EnumType.setEnabled(enable && (m_SelectedControl != null) &&
                                      m_SelectedControl.getType() != Control.ControlType.PW_LINEAR);
        m_SOS1Type.setEnabled(enable && (m_SelectedControl != null) &&
                                      m_SelectedControl.getType() == Control.ControlType.TIME_INVARIANT);
    }

    /**
     * Initialise to show a specific control.  Piecewise controls are shown
     * in a table backed by a {@link TimeProfileModel}.
     * @param name The control name.
     * @param control The control to display.
     */
    public void initialise(String name, Control control) {
        // The flag covers the whole body and is reset in finally, so none of the setSelected calls
        // below can trigger control replacement, including after the early return or an exception.
        m_Adjusting = true;

        try {
            m_SelectedControl = control;
            m_SelectedControlName = name;

            boolean changedDetails = false;

            // Queued on the event thread so that the button states are recomputed from the new
            // m_SelectedControl after the current event completes; anything the piecewise builder
            // queues later runs after this.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ControlDisplayPanel.this.setEnabled(
                            ControlDisplayPanel.this.isEnabled());
                }
            });

            // The old details are removed even when the new control is null, leaving only the two
            // button panes.
            if (m_Details != null) {
                this.remove(m_Details);
                m_Details = null;
                changedDetails = true;
            }

            // A null control leaves the panel cleared, with the selection fields already set to
            // null.
            if (control == null) {
                return;
            }

            // Syncs the value-type button; any unlisted value type fails with AssertionError.
            switch (control.getValueType()) {
                case CONTINUOUS:
                    m_RealType.setSelected(true);
                    break;
                case BINARY:
                    m_BinaryType.setSelected(true);
                    break;
                case INTEGER:
                    m_IntegerType.setSelected(true);
                    break;
                case ENUMERATED:
                    m_EnumType.setSelected(true);
                    break;
                case SOS1:
                    m_SOS1Type.setSelected(true);
                    break;
                default:
                    throw new AssertionError();
            }

            // Each builder selects the shape button, sets the value-type button enablement and
            // assigns m_Details.
            switch (control.getType()) {
                case PW_CONSTANT:
                case PW_LINEAR:
                    this.initPiecewise((PiecewiseControl) control);
                    break;
                case TIME_INVARIANT:
                    this.initTimeInvariant((TimeInvariant) control);
                    break;
                default:
                // Nothing to do.
            }

            // Details go in a row of their own below the button panes, spanning the full width,
            // and weighty 1 gives them the remaining height.
            if (m_Details != null) {
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.fill = GridBagConstraints.BOTH;
                gbc.gridx = 0;
                gbc.gridy = GridBagConstraints.RELATIVE;
                gbc.weightx = 1;
                gbc.weighty = 1;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.gridheight = 5;
                this.add(m_Details, gbc);
                changedDetails = true;
            }

            // Layout and repaint happen only when the component tree actually changed.
            if (changedDetails) {
                this.invalidate();
                this.doLayout();
                this.validate();
                this.repaint();
            }
        } finally {
            m_Adjusting = false;
        }
    }

    /**
     * Listens for changes to control display radio buttons.
     * @param e The change event.
     */
    public void stateChanged(ChangeEvent e) {
        // Programmatic changes and changes made with no control shown are ignored.
        if (m_Adjusting || (m_SelectedControl == null)) {
            return;
        }

        // Radio buttons fire ChangeEvents for rollover, arming and pressing as well as selection;
        // such events reach the type comparison below and return early when nothing differs.
        if ((e.getSource() == m_PWConstant) ||
                    (e.getSource() == m_PWLinear) ||
                    (e.getSource() == m_TimeInvariant) ||
                    (e.getSource() == m_RealType) ||
                    (e.getSource() == m_BinaryType) ||
                    (e.getSource() == m_IntegerType) ||
                    (e.getSource() == m_EnumType) ||
                    (e.getSource() == m_SOS1Type)) {
            // Either value is null when nothing is selected in its group.
            Control.ControlType cType = this.getSelectedControlType();
            Control.ControlValueType vType = this.getSelectedValueType();

            if ((cType == null) || (vType == null)) {
                return;
            } else if ((cType == m_SelectedControl.getType()) &&
                               (vType == m_SelectedControl.getValueType())) {
                // No change ......
                return;
            }

            // Selected type/value-type has changed, so create a new control and
            // replace it in the model ......
            switch (cType) {
                // Example: with a time-invariant SOS1 control, clicking piecewise-constant
                // produces a continuous piecewise-constant control.
                case PW_CONSTANT:
                    if (vType == Control.ControlValueType.SOS1) {
                        // SOS1 is not used for piecewise-constant controls,
                        // so use the continuous value type instead.
                        vType = Control.ControlValueType.CONTINUOUS;
                    }

                    // The model builds the new control from the chosen value type and the old
                    // control.
                    m_SelectedControl = m_Model.createPiecewiseConstant(vType,
                                                                        m_SelectedControl);
                    break;
                case PW_LINEAR:
                    // Piecewise-linear ignores the selected value type, since only continuous
                    // values are compatible with it.
                    m_SelectedControl =
                            m_Model.createPiecewiseLinear(m_SelectedControl);
                    break;
                case TIME_INVARIANT:
                    // Time-invariant controls come from a static factory on PiecewiseConstant,
                    // given the value type and the old control.
                    m_SelectedControl =
                            PiecewiseConstant.createTimeInvariant(vType, m_SelectedControl);
                    break;
                default:
                // Shouldn't happen!
            }

            // The replacement is stored under the same name, and initialise then rebuilds the
            // buttons and details for it.
            m_Model.replaceControl(m_SelectedControlName, m_SelectedControl);

            // Reregister/re-initialise.
            this.initialise(m_SelectedControlName, m_SelectedControl);
        } else {
            // Events from any other source are reported through ErrorService.
            ErrorService.error("Unhandled change event: " + e);
        }
    }

    /**
     * Set up the details panel for piecewise-constant/linear control.
     * @param cont The piecewise control.
     */
    private void initPiecewise(PiecewiseControl<?> cont) {
        // Drops the fields of the previous details so they are no longer recoloured.
        m_ValidityChecker.removeAll();

        // Piecewise-constant allows every value type except SOS1, subject to writability.
        if ((Object) cont instanceof PiecewiseConstant) {
            m_PWConstant.setSelected(true);
            m_RealType.setEnabled(m_Model.isWritable());

            m_BinaryType.setEnabled(m_Model.isWritable());

            m_IntegerType.setEnabled(m_Model.isWritable());

            m_EnumType.setEnabled(m_Model.isWritable());

            m_SOS1Type.setEnabled(false);
        } else {
            m_PWLinear.setSelected(true);
            // For piecewise-linear the non-continuous buttons are disabled in a queued task.
            // initialise queued its own setEnabled task before calling this method, and the event
            // queue runs tasks in order, so this one runs afterwards.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            m_BinaryType.setEnabled(false);
                            m_IntegerType.setEnabled(false);
                            m_EnumType.setEnabled(false);
                            m_SOS1Type.setEnabled(false);
                        }
                    }
            );
        }

        // The table model is built from the optimisation model and the control, and the table is
        // wrapped in a titled scroll pane that becomes the details component.
        TimeProfileModel<?> model = TimeProfileModel.create(m_Model, cont);
        JTable table = this.createPiecewiseTable(cont, model);
        m_Details = new JScrollPane(table);
        m_Details.setBorder(BorderFactory.createTitledBorder("Time profile"));
    }

    /**
     * Called to create the actual data-bound table displayed within the
     * initial profile panel.
     * @param cont The piecewise control.
     * @param model The model for the table.
     * @return The data-bound table.
     */
    private JTable createPiecewiseTable(PiecewiseControl<?> cont, TimeProfileModel<?> model) {
        // Double cells use a right-aligned validating renderer. String cells use it only for
        // piecewise-constant controls; otherwise they use a plain centred renderer.
        JTable table = new OptTable(model);
        DefaultTableCellRenderer validatingRenderer =
                new ValidatingTableCellRenderer();
        validatingRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

        DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
        defaultRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.setDefaultRenderer(Double.class, validatingRenderer);
        table.setDefaultRenderer(String.class,
                                 (((Object) cont instanceof PiecewiseConstant) ?
                                          validatingRenderer : defaultRenderer));

        // Preset widths are used only when the column count equals the length of the defaults
        // array; otherwise the columns are sized equally.
        if (table.getColumnCount() ==
                    TimeProfileModel.DEFAULT_COLUMN_WIDTHS.length) {
            TableUtilities.setColumnPreferredWidths(table,
                                                    TimeProfileModel.DEFAULT_COLUMN_WIDTHS);
        } else {
            TableUtilities.sizeColumnsEqually(table);
        }

        // Asks the scroll pane for a viewport as large as the whole table, so that all rows show
        // if space allows.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        table.addFocusListener(s_ClearSelection);

        return table;
    }

    /**
     * Initialise the details panel to show the information for a specific
     * time-invariant control.
     * @param cont The time-invariant control.
     */
    private void initTimeInvariant(TimeInvariant cont) {
        // Drops the fields of the previous details before new ones are registered.
        m_ValidityChecker.removeAll();

        m_TimeInvariant.setSelected(true);
        // Every value type, including SOS1, is allowed for time-invariant controls, subject to
        // writability.
        m_RealType.setEnabled(m_Model.isWritable());

        m_BinaryType.setEnabled(m_Model.isWritable());
        m_IntegerType.setEnabled(m_Model.isWritable());
        m_EnumType.setEnabled(m_Model.isWritable());
        m_SOS1Type.setEnabled(m_Model.isWritable());

        // One bounds panel and one constraints object are passed to the builder for the value
        // type, which adds rows by advancing gbc.gridy.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Bounds"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        // The casts go through Object; the value type decides which subclass the control is taken
        // to be.
        switch (cont.getValueType()) {
            case CONTINUOUS:
                this.initContinuousInvariant((ContinuousTimeInvariant) (Object) cont, panel,
                                             gbc);
                break;
            case BINARY:
                this.initBinaryInvariant((BinaryTimeInvariant) (Object) cont, panel, gbc);
                break;
            case INTEGER:
                this.initIntegerInvariant((IntegerTimeInvariant) (Object) cont, panel, gbc);
                break;
            case ENUMERATED:
                this.initEnumInvariant((EnumTimeInvariant) (Object) cont, panel, gbc);
                break;
            case SOS1:
                this.initSOS1Invariant((SOS1TimeInvariant) (Object) cont, panel, gbc);
                break;
            default:
                throw new AssertionError();
        }

        // The panel becomes the details component, which initialise then adds.
        m_Details = panel;
    }

    /**
     * Add a panel to show the particular details of a continuous-valued
     * time-invariant control.
     * @param control The control.
     * @param panel The panel to add details to.
     * @param gbc Partially initialised constraints to use (to be modified).
     */
    private void initContinuousInvariant(ContinuousTimeInvariant control,
                                         JPanel panel, GridBagConstraints gbc) {
        // Each field is created by OptimisationView.createTextField with the control's initial
        // tuple and a property name.
        JTextField initial =
                OptimisationView.createTextField(control.getInitial(), "initial");
        JTextField lower =
                OptimisationView.createTextField(control.getInitial(), "lower");
        JTextField upper =
                OptimisationView.createTextField(control.getInitial(), "upper");

        // The fields are registered, the checker listens to the tuple, and an immediate update
        // colours them for the tuple's current validity.
        m_ValidityChecker.addComponent(initial);
        m_ValidityChecker.addComponent(lower);
        m_ValidityChecker.addComponent(upper);
        control.getInitial().addContinuousTupleListener(m_ValidityChecker);
        m_ValidityChecker.update(control.getInitial().isValid());

        this.addIVControl(panel, initial, "Initial guess", gbc);
        this.addIVControl(panel, lower, "Lower bound", gbc);
        // The last row takes weighty 1 so it absorbs spare height and the rows stay at the top.
        gbc.weighty = 1;
        this.addIVControl(panel, upper, "Upper bound", gbc);
    }

    /**
     * Add a panel to show the particular details of a binary-valued
     * time-invariant control.
     * @param control The control.
     * @param panel The panel to add details to.
     * @param gbc Partially initialised constraints to use (to be modified).
     */
    private void initBinaryInvariant(BinaryTimeInvariant control,
                                     JPanel panel, GridBagConstraints gbc) {
        // A single listener handles both the combo box and the checkbox.
        BinaryTIListener listener = new BinaryTIListener(control);
        JComboBox initial = new JComboBox(new Object[]{Boolean.TRUE,
                                                              Boolean.FALSE});
        // The listener is attached before the current value is selected. If the initial is false,
        // selecting FALSE fires SELECTED, which writes false back to the control; if it is true,
        // the selection does not change and no event fires.
        initial.addItemListener(listener);
        initial.getModel().setSelectedItem(control.getInitial());
        initial.setEnabled(m_Model.isWritable());

        JCheckBox fixed = new JCheckBox();
        // The checkbox is set before its listener is attached, so setup fires no write.
        fixed.setSelected(control.isFixed());
        fixed.addItemListener(listener);

        fixed.setEnabled(m_Model.isWritable());

        gbc.anchor = GridBagConstraints.WEST;

        this.addIVControl(panel, initial, "Initial guess:", gbc);
        this.addIVControl(panel, fixed, "Fixed:", gbc);
        gbc.weighty = 1;
        // An empty filler panel with weighty 1 takes the spare height below the two rows.
        panel.add(new JPanel(), gbc);
    }

    /**
     * Add a panel to show the particular details of an integer-valued
     * time-invariant control.
     * @param control The control.
     * @param panel The panel to add details to.
     * @param gbc Partially initialised constraints to use (to be modified).
     */
    private void initIntegerInvariant(IntegerTimeInvariant control,
                                      JPanel panel, GridBagConstraints gbc) {
        // Same layout as the continuous case, but bound to an integer tuple.
        JTextField initial =
                OptimisationView.createTextField(control.getInitial(), "initial");
        JTextField lower =
                OptimisationView.createTextField(control.getInitial(), "lower");
        JTextField upper =
                OptimisationView.createTextField(control.getInitial(), "upper");

        m_ValidityChecker.addComponent(initial);
        m_ValidityChecker.addComponent(lower);
        m_ValidityChecker.addComponent(upper);
        // The checker listens to integer tuple events, and the immediate update applies the
        // current validity colour.
        control.getInitial().addIntegerTupleListener(m_ValidityChecker);
        m_ValidityChecker.update(control.getInitial().isValid());

        this.addIVControl(panel, initial, "Initial guess", gbc);
        this.addIVControl(panel, lower, "Lower bound", gbc);
        gbc.weighty = 1;
        this.addIVControl(panel, upper, "Upper bound", gbc);
    }

    /**
     * Add a panel to show the particular details of an enumerated-valued
     * time-invariant control.
     * @param control The control.
     * @param panel The panel to add details to.
     * @param gbc Partially initialised constraints to use (to be modified).
     */
    private void initEnumInvariant(EnumTimeInvariant control,
                                   JPanel panel, GridBagConstraints gbc) {
        // The list and the spinner share the control's enumeration; the spinner model also drives
        // the list selection.
        EnumListModel elModel = new EnumListModel(control.getInitial());
        JList values = new JList(elModel);
        values.setEnabled(m_Model.isWritable());

        EnumSpinnerModel model = new EnumSpinnerModel(values, control.getInitial());
        JSpinner initial = new JSpinner(model);
        JSpinner.DefaultEditor editor =
                (JSpinner.DefaultEditor) initial.getEditor();
        // The spinner's text field parses and shows numbers with the numeric format from
        // ServiceLocator, and is editable so the guess can be typed.
        editor.getTextField().setFormatterFactory(
                new DefaultFormatterFactory(new InternationalFormatter((Format) ServiceLocator.get(
                        PSENumericFormat.class))));
        editor.getTextField().setColumns(18);
        editor.getTextField().setEditable(true);

        // Only the spinner's field is coloured, driven by the enumeration's events.
        m_ValidityChecker.addComponent(editor.getTextField());
        control.getInitial().addEnumeratedValueListener(m_ValidityChecker);

        gbc.anchor = GridBagConstraints.WEST;
        this.addIVControl(panel, initial, "Initial guess", gbc);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JTextField addField = new JTextField(12);
        addField.setEnabled(m_Model.isWritable());

        // The delete action needs the spinner model so it can move the initial guess off a deleted
        // value; pressing Enter in the field also triggers the add action.
        AddEnumAction addAction = new AddEnumAction(addField, elModel);
        DelEnumAction delAction = new DelEnumAction(values, control.getInitial(),
                                                    elModel, model);
        // These are only starting states; the delete action resets its own enabled state on each
        // list selection change.
        addAction.setEnabled(m_Model.isWritable());
        delAction.setEnabled(m_Model.isWritable());
        addField.addActionListener(addAction);
        buttonPanel.add(new JButton(addAction));
        buttonPanel.add(addField);
        buttonPanel.add(new JButton(delAction));

        // Resize the values field to something reasonable, then create
        // the components.
        values.setVisibleRowCount(3);
        // Single selection keeps getSelectedValue unambiguous, and the spinner model listens so
        // that clicking a row sets the initial guess.
        values.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        values.addListSelectionListener(model);
        // The remaining rows span both columns below the spinner row, with the list taking the
        // spare height.
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel("Possible guesses"), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        panel.add(new JScrollPane(values), gbc);
        gbc.gridy++;
        gbc.weighty = 0;
        panel.add(buttonPanel, gbc);
    }

    /**
     * Add a panel to show the particular details of a SOS1 time-invariant
     * control.
     * @param control The control.
     * @param panel The panel to add details to.
     * @param gbc Partially initialised constraints to use (to be modified).
     */
    private void initSOS1Invariant(SOS1TimeInvariant control,
                                   JPanel panel, GridBagConstraints gbc) {
        // The field is bound to the control's initialIndices property through a
        // bare-discrete-indices formatter.
        JTextField initial =
                OptimisationView.createTextField(new BareDiscreteIndicesFormatter(), control, "initialIndices");
        // The verifier accepts text only when, after trimming, it fully matches the
        // fully-specified bare indices pattern, and instant verification checks it while the user
        // types.
        SimpleVerifier verifier = new SimpleVerifier("Time-invariant SOS1 control",
                                                     "Invalid initial non-zero element (indices)",
                                                     new Predicate<String>() {
                                                         public boolean apply(String indices) {
                                                             return StringUtils.FULLY_SPECIFIED_BARE_INDICES_PATTERN.matcher(indices.trim()).matches();
                                                         }
                                                     });
        initial.setInputVerifier(verifier);
        verifier.enableInstantVerification(initial);
        gbc.weighty = 1;
        this.addIVControl(panel, initial, "Initial non-zero element", gbc);
    }

    /**
     * Adds a control to the initial values panel.
     * @param parent The parent panel.
     * @param comp The component to add.
     * @param msg The label associated with the control.
     * @param gbc Partially initialised constraints - modified.
     */
    private void addIVControl(JComponent parent, JComponent comp,
                              String msg, GridBagConstraints gbc) {
        // Editing depends only on writability, and the label's enabled state mirrors the
        // component's.
        comp.setEnabled(m_Model.isWritable());

        JLabel label = new JLabel(msg);
        label.setEnabled(comp.isEnabled());

        gbc.gridx = 0;
        gbc.weightx = 0;
        parent.add(label, gbc);

        // The label goes in column 0 and the component in column 1 with a left inset of 4. The
        // caller's inset is restored and gridy is advanced, so that successive calls stack rows
        // with the shared constraints.
        int left = gbc.insets.left;
        gbc.gridx = 1;
        gbc.insets.left = 4;
        gbc.weightx = 1;
        parent.add(comp, gbc);
        gbc.gridy++;
        gbc.insets.left = left;
    }

    /**
     * Used to determine which controls is selected.
     * @return The control type, or null if one hasn't been selected.
     */
    @Nullable
    private Control.ControlType getSelectedControlType() {
        // Checked in a fixed order, and null when no shape button is selected.
        if (m_PWConstant.isSelected()) {
            return Control.ControlType.PW_CONSTANT;
        } else if (m_PWLinear.isSelected()) {
            return Control.ControlType.PW_LINEAR;
        } else if (m_TimeInvariant.isSelected()) {
            return Control.ControlType.TIME_INVARIANT;
        } else {
            return null;
        }
    }

    /**
     * Used to determine the type of value that the control can take that
     * is selected.
     * @return The type of value, or null if one isn't selected.
     */
    @Nullable
    private Control.ControlValueType getSelectedValueType() {
        // Checked in a fixed order, and null when no value-type button is selected.
        if (m_RealType.isSelected()) {
            return Control.ControlValueType.CONTINUOUS;
        } else if (m_BinaryType.isSelected()) {
            return Control.ControlValueType.BINARY;
        } else if (m_IntegerType.isSelected()) {
            return Control.ControlValueType.INTEGER;
        } else if (m_EnumType.isSelected()) {
            return Control.ControlValueType.ENUMERATED;
        } else if (m_SOS1Type.isSelected()) {
            return Control.ControlValueType.SOS1;
        } else {
            return null;
        }
    }

    /**
     * Used to determine whether the specified control type is compatable with
     * the value-type of the currently selected control.
     * @param type The control type to check.
     * @return true iff the two are compatable.
     */
    private boolean isTypeValueCompatable(Control.ControlType type) {
        // With no control selected, no shape counts as compatible.
        if (m_SelectedControl == null) {
            return false;
        }

        Control.ControlValueType valType = m_SelectedControl.getValueType();

        // Piecewise-constant accepts any value type except SOS1, piecewise-linear only continuous,
        // and time-invariant any. For an enumerated control, PW_CONSTANT gives true and PW_LINEAR
        // gives false.
        if (type == Control.ControlType.PW_CONSTANT) {
            return (valType != Control.ControlValueType.SOS1);
        } else if (type == Control.ControlType.PW_LINEAR) {
            return (valType == Control.ControlValueType.CONTINUOUS);
        } else {
            return true;
        }
    }
}
