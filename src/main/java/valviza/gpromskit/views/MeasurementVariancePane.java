/*
 * Builds a Swing panel for editing a sensor's name and picking and tuning one of four variance
 * model kinds, each kind shown as a small parameter table on its own card. The pane keeps its own
 * working copy of each kind, so the combo box only changes which copy m_VarianceModel points at
 * and which card is visible. reset copies the initial model into the working copy of its kind and,
 * when asked, seeds the other kinds from its parameters. Table edits and combo changes reach
 * registered ChangeListeners through ChildChangeListener and fireChangeEvent, which
 * attachValidationManager uses to re-run dialog validation.
 */
package valviza.gpromskit.views;

import com.valviza.swing.NumberTableCellEditor;
import com.valviza.swing.table.PSETable;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import valviza.gpromskit.models.mv.ConstantRelativeVarianceModel;
import valviza.gpromskit.models.mv.ConstantVarianceModel;
import valviza.gpromskit.models.mv.HeteroscedasticModel;
import valviza.gpromskit.models.mv.LinearVarianceModel;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingDoubleRenderer;
import valviza.util.gui.ValidatingTableModel;
import valviza.util.gui.Validator;

/**
 * Kind indices 0 to 3 (constant, constant relative, heteroscedastic, linear) are used in the same
 * order by resetVarianceModels, setSelectedModel, the editors array and getVarianceModelKind;
 * index 4 stands for the "<unspecified>" entry.
 */
public class MeasurementVariancePane extends JPanel
{

    public static final String NAME_LABEL = "Sensor name";
    public static final String MODEL_LABEL = "Variance model";
    public static final String GUESS_STRING = "Initial guess";
    public static final String FIXED_STRING = "Fixed?";
    public static final String LB_STRING = "Lower bound";
    public static final String UB_STRING = "Upper bound";
    /**
     * Labels get weight 0.4 and fields 1.0, so spare width is split about 0.4 to 1.0; for example
     * 140 extra pixels gives roughly 40 to the label column and 100 to the field column.
     */
    private static final double LABEL_WEIGHTX = 0.4;
    private static final int NUMBER_OF_TEXT_COLUMNS = 20;
    
    /**
     * Name restored by every reset; setSensorName also updates it, so a later reset keeps that
     * name.
     */
    private String m_InitialName = null;

    /**
     * Caller's model, read by reset; m_VarianceModel is the one the combo currently selects and is
     * what getVarianceModel returns.
     */
    private VarianceModel m_InitialModel = null;
    private VarianceModel m_VarianceModel = null;
    /**
     * One working copy per kind, kept for the pane's lifetime, so switching the combo away and
     * back keeps values already typed into a table.
     */
    private ConstantVarianceModel m_ConstantModel = new ConstantVarianceModel();
    private ConstantRelativeVarianceModel m_ConstantRelativeModel = new ConstantRelativeVarianceModel();
    private HeteroscedasticModel m_HeteroscedasticModel = new HeteroscedasticModel();
    private LinearVarianceModel m_LinearVarianceModel = new LinearVarianceModel();

    /**
     * When true the combo has an extra "<unspecified>" entry and a null model maps to index 4
     * instead of 0.
     */
    private boolean m_DefaultModelAllowed = true;
    /**
     * When false only the guess column is editable and every parameter is shown and stored as
     * fixed.
     */
    private boolean m_BoundsEditingAllowed = true;

    private JTextField m_NameField = new JTextField(NUMBER_OF_TEXT_COLUMNS);
    private JLabel m_NameLabel = null;
    /**
     * Kept so setDefaultModelAllowed can add or remove the "<unspecified>" entry after
     * construction.
     */
    private DefaultComboBoxModel m_VarianceComboModel = null;
    private JComboBox m_ModelCombo = null;
    private JPanel m_EditorPane = null;
    private AbstractTableModel m_ConstantTableModel = null;
    private AbstractTableModel m_ConstantRelativeTableModel = null;
    private AbstractTableModel m_HeteroscedasticTableModel = null;
    private AbstractTableModel m_LinearVarianceTableModel = null;
    private PSETable m_ConstantTable = null;
    private PSETable m_ConstantRelativeTable = null;
    private PSETable m_HeteroscedasticTable = null;
    private PSETable m_LinearVarianceTable = null;

    /**
     * Also serves as the flag that at least one change listener is registered; fireChangeEvent
     * does nothing while it is null.
     */
    private ChildChangeListener m_ChildListener = null;
    /**
     * Stays null until the first addChangeListener and goes back to null when the last one is
     * removed.
     */
    private LinkedList<ChangeListener> m_ChangeListeners = null;

    /**
     * The combo and editor pane must exist before layoutComponents adds them, and reset(true) runs
     * last so it can select the right card and seed all four working copies from the given model.
     */
    public MeasurementVariancePane(String sensorName, VarianceModel varianceModel)
    {
        m_InitialName = sensorName;
        m_InitialModel = varianceModel;
        m_ModelCombo = createVarianceModelComboBox();
        m_EditorPane = createVarianceEditorPane();
        layoutComponents();
        reset(true);
    }

    public MeasurementVariancePane(MeasurementSensor sensor)
    {
        this(sensor.getName(), sensor.getVarianceModel());
    }

    /**
     * With init true the parameters of the initial model are also copied into the other three
     * kinds; with false those kinds keep whatever values they already hold.
     */
    public void reset(boolean init)
    {
        resetSensorName();
        resetVarianceModels(init);
        resetEditor();
        repaint();
    }

    public void reset()
    {
        reset(false);
    }

    /**
     * Focus and full selection let the user type over the name straight away.
     */
    private void resetSensorName()
    {
        m_NameField.setText(m_InitialName == null ? "" : m_InitialName);
        m_NameField.requestFocusInWindow();
        m_NameField.selectAll();
    }

    /**
     * A null initial model leaves all four working copies untouched, so the combo later shows the
     * default or constant kind with their current values.
     */
    private void resetVarianceModels(boolean convert)
    {
        if (m_InitialModel != null)
        {
            switch (m_InitialModel.getVarianceModelKind())
            {
                case 0:
                    // Cloned, so table edits change the working copy and not the caller's model
                    // until the caller reads getVarianceModel.
                    m_ConstantModel = (ConstantVarianceModel) m_InitialModel.clone();
                    if (convert)
                    {
                        double dv = m_ConstantModel.getOmegaDefault();
                        double lb = m_ConstantModel.getOmegaLowerBound();
                        double ub = m_ConstantModel.getOmegaUpperBound();
                        boolean fixed = m_ConstantModel.isOmegaFixed();
                        m_ConstantRelativeModel.setOmega(dv, lb, ub);
                        m_ConstantRelativeModel.setOmegaFixed(fixed);
                        m_HeteroscedasticModel.setOmega(dv, lb, ub);
                        m_HeteroscedasticModel.setOmegaFixed(fixed);
                        // Gamma bounds are clamped into 0 to 1; for example omega bounds -5 and 10
                        // give gamma bounds 0 and 1, while the default is passed through
                        // unchanged.
                        m_HeteroscedasticModel.setGamma(dv, Math.max(lb, 0), Math.min(ub, 1));
                        m_HeteroscedasticModel.setGammaFixed(fixed);
                        m_LinearVarianceModel.setAlpha(dv, lb, ub);
                        m_LinearVarianceModel.setAlphaFixed(fixed);
                        m_LinearVarianceModel.setBeta(dv, lb, ub);
                        m_LinearVarianceModel.setBetaFixed(fixed);
                    }
                    break;
                case 1:
                    m_ConstantRelativeModel = (ConstantRelativeVarianceModel) m_InitialModel.clone();
                    if (convert)
                    {
                        double dv = m_ConstantRelativeModel.getOmegaDefault();
                        double lb = m_ConstantRelativeModel.getOmegaLowerBound();
                        double ub = m_ConstantRelativeModel.getOmegaUpperBound();
                        boolean fixed = m_ConstantRelativeModel.isOmegaFixed();
                        m_ConstantModel.setOmega(dv, lb, ub);
                        m_ConstantModel.setOmegaFixed(fixed);
                        m_HeteroscedasticModel.setOmega(dv, lb, ub);
                        m_HeteroscedasticModel.setOmegaFixed(fixed);
                        m_HeteroscedasticModel.setGamma(dv, Math.max(lb, 0), Math.min(ub, 1));
                        m_HeteroscedasticModel.setGammaFixed(fixed);
                        m_LinearVarianceModel.setAlpha(dv, lb, ub);
                        m_LinearVarianceModel.setAlphaFixed(fixed);
                        m_LinearVarianceModel.setBeta(dv, lb, ub);
                        m_LinearVarianceModel.setBetaFixed(fixed);
                    }
                    break;
                case 2:
                    // Converting from this kind maps omega onto omega and alpha, and gamma onto
                    // beta, so the two-parameter kinds carry both values across.
                    m_HeteroscedasticModel = (HeteroscedasticModel) m_InitialModel.clone();
                    if (convert)
                    {
                        double dv = m_HeteroscedasticModel.getOmegaDefault();
                        double lb = m_HeteroscedasticModel.getOmegaLowerBound();
                        double ub = m_HeteroscedasticModel.getOmegaUpperBound();
                        boolean fixed = m_HeteroscedasticModel.isOmegaFixed();
                        m_ConstantModel.setOmega(dv, lb, ub);
                        m_ConstantModel.setOmegaFixed(fixed);
                        m_ConstantRelativeModel.setOmega(dv, lb, ub);
                        m_ConstantRelativeModel.setOmegaFixed(fixed);
                        m_LinearVarianceModel.setAlpha(dv, lb, ub);
                        m_LinearVarianceModel.setAlphaFixed(fixed);
                        m_LinearVarianceModel.setBeta(
                                m_HeteroscedasticModel.getGammaDefault(),
                                m_HeteroscedasticModel.getGammaLowerBound(),
                                m_HeteroscedasticModel.getGammaUpperBound());
                        m_LinearVarianceModel.setBetaFixed(m_HeteroscedasticModel.isGammaFixed());
                    }
                    break;
                case 3:
                    // Alpha seeds every omega and beta seeds gamma, with beta's bounds clamped
                    // into 0 to 1 as in the other cases.
                    m_LinearVarianceModel = (LinearVarianceModel) m_InitialModel.clone();
                    if (convert)
                    {
                        double dv = m_LinearVarianceModel.getAlphaDefault();
                        double lb = m_LinearVarianceModel.getAlphaLowerBound();
                        double ub = m_LinearVarianceModel.getAlphaUpperBound();
                        boolean fixed = m_LinearVarianceModel.isAlphaFixed();
                        m_ConstantModel.setOmega(dv, lb, ub);
                        m_ConstantModel.setOmegaFixed(fixed);
                        m_ConstantRelativeModel.setOmega(dv, lb, ub);
                        m_ConstantRelativeModel.setOmegaFixed(fixed);
                        m_HeteroscedasticModel.setOmega(dv, lb, ub);
                        m_HeteroscedasticModel.setOmegaFixed(fixed);
                        dv = m_LinearVarianceModel.getBetaDefault();
                        lb = m_LinearVarianceModel.getBetaLowerBound();
                        ub = m_LinearVarianceModel.getBetaUpperBound();
                        m_HeteroscedasticModel.setGamma(dv, Math.max(lb, 0), Math.min(ub, 1));
                        m_HeteroscedasticModel.setGammaFixed(m_LinearVarianceModel.isBetaFixed());
                    }
                    break;
            }
        }
    }

    /**
     * m_VarianceModel first points at the caller's model itself; the combo's action listener, when
     * it runs for the new selection, replaces it with the working copy for the selected index via
     * setSelectedModel.
     */
    private void resetEditor()
    {
        m_VarianceModel = m_InitialModel;
        String modelName = getModelName();
        // Guards exist because this is reached through calls that can run before the pane and
        // combo are built.
        if (m_EditorPane != null)
        {
            ((CardLayout) m_EditorPane.getLayout()).show(m_EditorPane, modelName);
        }
        if (m_ModelCombo != null)
        {
            m_ModelCombo.setSelectedIndex(getModelIndex());
        }
    }

    private void layoutComponents()
    {
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints gbc = new GridBagConstraints();

        // sensor name
        m_NameLabel = new JLabel(NAME_LABEL);
        // Mnemonic plus setLabelFor moves focus to the name field when the key is pressed.
        m_NameLabel.setDisplayedMnemonic('V');
        m_NameLabel.setLabelFor(m_NameField);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = LABEL_WEIGHTX;
        gbc.weighty = 0.0;
        // Eight pixels above and below each row; the editor row below uses 16 at the bottom.
        gbc.insets = new Insets(8, 0, 8, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        this.add(m_NameLabel, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(m_NameField, gbc);

        // variance model
        JLabel modelLabel = new JLabel(MODEL_LABEL);
        modelLabel.setDisplayedMnemonic('M');
        modelLabel.setLabelFor(m_ModelCombo);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = LABEL_WEIGHTX;
        gbc.fill = GridBagConstraints.NONE;
        this.add(modelLabel, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(m_ModelCombo, gbc);

        // editor
        gbc.gridx = 0;
        gbc.gridy = 2;
        // The editor spans every column and fills both directions, so it takes the space left
        // under the two form rows.
        gbc.gridheight = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(8, 0, 16, 0);
        gbc.fill = GridBagConstraints.BOTH;
        this.add(m_EditorPane, gbc);
    }

    /**
     * The four tables sit inside scroll panes stacked in a CardLayout, with an empty label as the
     * card for "<unspecified>".
     */
    private JPanel createVarianceEditorPane()
    {
        // create the components to be stacked
        m_ConstantTable = createConstantVarianceTable();
        JComponent constantVarianceEditor = new JScrollPane(m_ConstantTable);
        m_ConstantRelativeTable = createConstantRelativeVarianceTable();
        JComponent constantRelativeEditor = new JScrollPane(m_ConstantRelativeTable);
        m_HeteroscedasticTable = createHeteroscedasticTable();
        JComponent heteroscedasticEditor = new JScrollPane(m_HeteroscedasticTable);
        m_LinearVarianceTable = createLinearVarianceTable();
        JComponent linearVarianceEditor = new JScrollPane(m_LinearVarianceTable);

        JComponent [] editors = new JComponent[]
        {
            constantVarianceEditor,
            constantRelativeEditor,
            heteroscedasticEditor,
            linearVarianceEditor,
        };

        // set the layout
        CardLayout cl = new CardLayout();
        JPanel pane = new JPanel(cl);

        // The width measured for the heteroscedastic table sizes every card, with a floor of 400;
        // for example a measured 320 gives 400 and 520 stays 520, each with height 60.
        int width = m_HeteroscedasticTable.resizeColumns(false);
        Dimension cardSize = new Dimension(Math.max(width, 400), 60);
        // Each card is registered under its MODEL_STRINGS entry, so card names equal the combo's
        // item texts and the combo listener can show a card by the selected string.
        for (int i = 0; i < VarianceModel.MODEL_STRINGS.length; i++)
        {
            editors[i].setBorder(BorderFactory.createEmptyBorder());
            editors[i].setPreferredSize(cardSize);
            pane.add(editors[i], VarianceModel.MODEL_STRINGS[i]);
        }
        pane.add(new JLabel(""), "<unspecified>");
        // At construction m_VarianceModel is still null, so this shows the "<unspecified>" card
        // when the default entry is allowed; reset later shows the real one.
        cl.show(pane, getModelName());
        return pane;
    }

    private JComboBox createVarianceModelComboBox()
    {
        // Items are the model names in kind order, optionally followed by "<unspecified>" at the
        // end.
        m_VarianceComboModel = new DefaultComboBoxModel(VarianceModel.MODEL_STRINGS);
        if (m_DefaultModelAllowed)
        {
            m_VarianceComboModel.addElement("<unspecified>");
        }
        JComboBox cb = new JComboBox(m_VarianceComboModel);
        cb.setEditable(false);
        // The listener is attached after this selection, so this first selection does not call
        // setSelectedModel or fire a change event.
        cb.setSelectedIndex(getModelIndex());
        cb.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                JComboBox source = (JComboBox) evt.getSource();
                // While the editor pane does not exist yet, the working-model switch is skipped
                // but listeners are still notified.
                if (m_EditorPane != null)
                {
                    CardLayout cl = (CardLayout) m_EditorPane.getLayout();
                    cl.show(m_EditorPane, (String) source.getSelectedItem());
                    setSelectedModel(source.getSelectedIndex());
                }
                fireChangeEvent();
            }
        });
        return cb;
    }

    /**
     * Factory that wraps the given pane and the OK and Cancel listeners in a
     * MeasurementVarianceDialog.
     */
    public static JDialog createDialog(Component comp, String title, boolean modal,
            MeasurementVariancePane variancePane, ActionListener okListener, ActionListener cancelListener)
    {
        return new MeasurementVarianceDialog(comp, title, modal,
                variancePane, okListener, cancelListener);
    }

    /**
     * Pushes any half-typed cell value into the working models, which validation and
     * getVarianceModel need to see.
     */
    public void commitEditing()
    {
        PSETable.commitCellEditing(m_ConstantTable, false);
        PSETable.commitCellEditing(m_ConstantRelativeTable, false);
        PSETable.commitCellEditing(m_HeteroscedasticTable, false);
        PSETable.commitCellEditing(m_LinearVarianceTable, false);
    }

    /**
     * The name is only checked while the field is visible; a null selected model (the unspecified
     * choice) counts as valid.
     */
    public boolean checkValidity()
    {
        commitEditing();
        String name = getSensorName();
        boolean valid = !m_NameField.isVisible() || Variable.isValidName(name);
        if (m_VarianceModel != null)
        {
            boolean flag = m_VarianceModel.isValid();
            valid = valid && flag;
        }
        return valid;
    }

    public String getSensorName()
    {
        return m_NameField.getText();
    }

    public void setSensorName(String name)
    {
        m_InitialName = name;
        m_NameField.setText(name == null ? "" : name);
    }

    public VarianceModel getVarianceModel()
    {
        return m_VarianceModel;
    }

    /**
     * Replaces the model reset restores from and resets at once; with init true the other kinds
     * are re-seeded from it.
     */
    public void setVarianceModel(VarianceModel model, boolean init)
    {
        m_InitialModel = model;
        reset(init);
    }

    public void setVarianceModel(VarianceModel model)
    {
        setVarianceModel(model, false);
    }

    /**
     * Any index outside 0 to 3, including the "<unspecified>" entry at 4, clears the selection to
     * null.
     */
    private void setSelectedModel(int kind)
    {
        switch (kind)
        {
            case 0:
                m_VarianceModel = m_ConstantModel;
                break;
            case 1:
                m_VarianceModel = m_ConstantRelativeModel;
                break;
            case 2:
                m_VarianceModel = m_HeteroscedasticModel;
                break;
            case 3:
                m_VarianceModel = m_LinearVarianceModel;
                break;
            default:
                m_VarianceModel = null;
                break;
        }
    }

    /**
     * A null model gives 4 when the default entry exists and 0 otherwise; for example a null model
     * with defaults disallowed selects the constant kind.
     */
    private static int getVarianceModelIndex(VarianceModel model, boolean defaultAllowed)
    {
        if (model == null)
        {
            if (defaultAllowed)
            {
                return 4;
            }
            return 0;
        }
        return model.getVarianceModelKind();
    }

    /**
     * Returns the same strings used as combo items and card names, so the result can drive both.
     */
    private static String getVarianceModelName(VarianceModel model, boolean defaultAllowed)
    {
        int idx = getVarianceModelIndex(model, defaultAllowed);
        if (idx == 4)
        {
            return "<unspecified>";
        }
        return VarianceModel.MODEL_STRINGS[idx];
    }

    private synchronized int getModelIndex()
    {
        return getVarianceModelIndex(m_VarianceModel, m_DefaultModelAllowed);
    }

    private synchronized String getModelName()
    {
        return getVarianceModelName(m_VarianceModel, m_DefaultModelAllowed);
    }

    /**
     * Each create method stores the table model in its field so setBoundsEditingAllowed can
     * refresh it later.
     */
    private PSETable createConstantVarianceTable()
    {
        m_ConstantTableModel = new ConstantVarianceTableModel();
        return new ComplexVarianceTable(m_ConstantTableModel);
    }

    private PSETable createConstantRelativeVarianceTable()
    {
        m_ConstantRelativeTableModel = new ConstantRelativeVarianceTableModel();
        return new ComplexVarianceTable(m_ConstantRelativeTableModel);
    }

    private PSETable createHeteroscedasticTable()
    {
        m_HeteroscedasticTableModel = new HeteroscedasticVarianceTableModel();
        return new ComplexVarianceTable(m_HeteroscedasticTableModel);
    }

    private PSETable createLinearVarianceTable()
    {
        m_LinearVarianceTableModel = new LinearVarianceTableModel();
        return new ComplexVarianceTable(m_LinearVarianceTableModel);
    }

    /**
     * Hiding the field also makes checkValidity skip the name check.
     */
    public void displaySensorName(boolean display)
    {
        m_NameLabel.setVisible(display);
        m_NameField.setVisible(display);
    }

    public boolean isSensorNameEditable()
    {
        return m_NameField.isEditable();
    }

    public void setSensorNameEditable(boolean editable)
    {
        m_NameField.setEditable(editable);
    }

    public boolean isDefaultModelAllowed()
    {
        return m_DefaultModelAllowed;
    }

    /**
     * Removing before re-adding keeps the entry last and single; turning it off does not change
     * the current selection or the selected model.
     */
    public void setDefaultModelAllowed(boolean allowed)
    {
        if (m_DefaultModelAllowed != allowed)
        {
            m_DefaultModelAllowed = allowed;
            if (m_VarianceComboModel != null)
            {
                m_VarianceComboModel.removeElement("<unspecified>");
                if (allowed)
                {
                    m_VarianceComboModel.addElement("<unspecified>");
                }
            }
        }
    }

    public boolean isBoundsEditingAllowed()
    {
        return m_BoundsEditingAllowed;
    }

    /**
     * Refreshing every table re-reads the fixed flags, bounds and editability, and through
     * ChildChangeListener also notifies the pane's change listeners.
     */
    public void setBoundsEditingAllowed(boolean allowed)
    {
        if (m_BoundsEditingAllowed != allowed)
        {
            m_BoundsEditingAllowed = allowed;
            m_ConstantTableModel.fireTableDataChanged();
            m_ConstantRelativeTableModel.fireTableDataChanged();
            m_HeteroscedasticTableModel.fireTableDataChanged();
            m_LinearVarianceTableModel.fireTableDataChanged();
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Only direct children are reached here; the tables sit inside scroll panes on the card
        // panel, so they are enabled separately below.
        Component[] comps = getComponents();
        for (Component comp : comps)
        {
            if (comp instanceof JComponent)
            {
                JComponent jComp = (JComponent) comp;
                jComp.setEnabled(enabled);
            }
        }
        m_ConstantTable.setEnabled(enabled);
        m_ConstantRelativeTable.setEnabled(enabled);
        m_HeteroscedasticTable.setEnabled(enabled);
        m_LinearVarianceTable.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Each call registers the child listener on all four table models, so table edits reach the
     * listener list.
     */
    public void addChangeListener(ChangeListener toAdd)
    {
        if (m_ChildListener == null)
        {
            // first call - create a listener and establish listener lists
            m_ChildListener = new ChildChangeListener();
            m_ChangeListeners = new LinkedList<>();
        }
        m_ChangeListeners.add(toAdd);
        m_ConstantTable.getModel().addTableModelListener(m_ChildListener);
        m_ConstantRelativeTable.getModel().addTableModelListener(m_ChildListener);
        m_HeteroscedasticTable.getModel().addTableModelListener(m_ChildListener);
        m_LinearVarianceTable.getModel().addTableModelListener(m_ChildListener);
    }

    /**
     * When the last listener goes, the child listener is detached from the tables and both fields
     * are reset to null.
     */
    public void removeChangeListener(ChangeListener toRemove)
    {
        m_ChangeListeners.remove(toRemove);
        if (m_ChangeListeners.isEmpty())
        {
            // clean up
            m_ChangeListeners = null;
            m_ConstantTable.getModel().removeTableModelListener(m_ChildListener);
            m_ConstantRelativeTable.getModel().removeTableModelListener(m_ChildListener);
            m_HeteroscedasticTable.getModel().removeTableModelListener(m_ChildListener);
            m_LinearVarianceTable.getModel().removeTableModelListener(m_ChildListener);
            m_ChildListener = null;
        }
    }

    /**
     * A new ChangeEvent is built for each listener, all with this pane as source.
     */
    protected void fireChangeEvent()
    {
        if (m_ChildListener == null)
        {
            return;
        }
        for (ChangeListener cl : m_ChangeListeners)
        {
            cl.stateChanged(new ChangeEvent(this));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    /// INNER CLASSES //////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    private static class SimpleVarianceTable extends PSETable
    {

        /**
         * Double columns use a validating renderer that formats with the shared PSENumericFormat;
         * the Number editor also applies to Double columns because JTable looks up editors by
         * superclass.
         */
        public SimpleVarianceTable(TableModel tm)
        {
            super(tm);
            super.setReadOnlyCellDisplay(1);
            setCellSelectionEnabled(true);
            // Two extra pixels per row give room for the header-like renderer in the first column.
            setRowHeight(getRowHeight() + 2);
            setDefaultRenderer(
                    Double.class,
                    new ValidatingDoubleRenderer(ServiceLocator.get(PSENumericFormat.class)));
            setDefaultEditor(Number.class, new NumberTableCellEditor());
            enableCopyAction();
            enablePasteAction();
        }

    }

    /**
     * Adds a row header look to the first model column and a narrower Fixed column.
     */
    private static class ComplexVarianceTable extends SimpleVarianceTable
    {

        /**
         * Background is the table header colour made brighter by the 0.95 factor, so the parameter
         * names look like a header column.
         */
        private TableCellRenderer m_RowHeaderRenderer = PSETable.createHeaderLikeRenderer(
                false, null,
                ColourUtilities.getBrighterColour(
                        UIManager.getColor("TableHeader.background"), 0.95D),
                null, null);

        public ComplexVarianceTable(TableModel tm)
        {
            super(tm);
            TableColumnModel colModel = getColumnModel();
            // special column widths
            colModel.getColumn(2).setPreferredWidth(50);
            resizeColumns(false);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            // The model index is tested, so the header look follows the parameter column even if
            // columns are reordered.
            if (convertColumnIndexToModel(column) == 0)
            {
                if (m_RowHeaderRenderer != null)
                {
                    return m_RowHeaderRenderer;
                }
                else
                {
                    return getTableHeader().getDefaultRenderer();
                }
            }
            else
            {
                return super.getCellRenderer(row, column);
            }
        }

    }

    //////////////////////////////////////////////////////////////////////////////////
    //////  TABLE MODELS
    //////////////////////////////////////////////////////////////////////////////////
    private abstract class AbstractVarianceTableModel extends AbstractTableModel
            implements ValidatingTableModel
    {

        /**
         * Columns are parameter name, guess, fixed flag, lower bound, upper bound; subclasses rely
         * on these indices 0 to 4.
         */
        @Override
        public Class<?> getColumnClass(int columnIdx)
        {
            switch (columnIdx)
            {
                case 0:
                    return String.class;
                case 2:
                    return Boolean.class;
                default:
                    return Double.class;
            }
        }

        @Override
        public int getColumnCount()
        {
            return 5;
        }

        @Override
        public String getColumnName(int columnIdx)
        {
            switch (columnIdx)
            {
                case 0:
                    return "Parameter";
                case 1:
                    return GUESS_STRING;
                case 2:
                    return FIXED_STRING;
                case 3:
                    return LB_STRING;
                default:
                    return UB_STRING;
            }
        }

        @Override
        public int getRowCount()
        {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            return getRowHeader(rowIdx);
        }

        /**
         * With bounds editing off only column 1 stays editable; the name column 0 is never
         * editable, and subclasses add their own check for fixed parameters.
         */
        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            if (!m_BoundsEditingAllowed && columnIdx >= 2)
            {
                return false;
            }
            return columnIdx != 0;
        }

        /**
         * Row 0 and every other row get HTML labels built from character references;
         * LinearVarianceTableModel supplies its own pair.
         */
        Object getRowHeader(int rowIdx)
        {
            switch (rowIdx)
            {
                case 0:
                    return "<html>&#969;</html>";
                default:
                    return "<html>&#947;</html>";
            }
        }

        /**
         * A parameter counts as fixed when the model says so or when bounds editing is off, and
         * then both bound columns show the guess; for example guess 2.0, bounds 0 and 10, fixed
         * gives 2.0, true, 2.0, 2.0.
         */
        Object getOmegaValue(ConstantVarianceModel vm, int columnIdx)
        {
            boolean fixed = !m_BoundsEditingAllowed || vm.isOmegaFixed();
            double value = 0.0;

            switch (columnIdx)
            {
                case 1:
                    value = vm.getOmegaDefault();
                    break;
                case 2:
                    return fixed;
                case 3:
                    if (fixed)
                    {
                        value = vm.getOmegaDefault();
                    }
                    else
                    {
                        value = vm.getOmegaLowerBound();
                    }
                    break;
                case 4:
                    if (fixed)
                    {
                        value = vm.getOmegaDefault();
                    }
                    else
                    {
                        value = vm.getOmegaUpperBound();
                    }
                    break;
            }
            return value;
        }

        /**
         * Setting the guess while bounds editing is off also marks the parameter fixed, matching
         * how getOmegaValue displays it; column 0 and other indices are ignored.
         */
        void setOmegaValue(ConstantVarianceModel vm, Object value, int columnIdx)
        {
            switch (columnIdx)
            {
                case 1:
                    vm.setOmegaDefault(TableUtilities.doubleValue(value));
                    if (!m_BoundsEditingAllowed)
                    {
                        vm.setOmegaFixed(true);
                    }
                    break;
                case 2:
                    vm.setOmegaFixed(TableUtilities.booleanValue(value));
                    break;
                case 3:
                    vm.setOmegaLowerBound(TableUtilities.doubleValue(value));
                    break;
                case 4:
                    vm.setOmegaUpperBound(TableUtilities.doubleValue(value));
                    break;
            }
        }
    }

    /**
     * Single-row table bound to the constant working copy.
     */
    private class ConstantVarianceTableModel extends AbstractVarianceTableModel
    {

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            if (columnIdx == 0)
            {
                return getRowHeader(rowIdx);
            }
            return getOmegaValue(m_ConstantModel, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Bounds of a fixed parameter are read-only because they are displayed as the guess.
            if (m_ConstantModel.isOmegaFixed() && columnIdx >= 3)
            {
                return false;
            }
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            // Null values, the name column and locked cells are dropped silently; a successful
            // write fires a row update, which reaches ChildChangeListener.
            if (value == null || columnIdx == 0 || !isCellEditable(rowIdx, columnIdx))
            {
                return;
            }
            try
            {
                setOmegaValue(m_ConstantModel, value, columnIdx);
                fireTableRowsUpdated(rowIdx, rowIdx);
            }
            catch (NumberFormatException ex)
            {
                return;
            }
        }

        /**
         * No problem is reported on the Fixed column or the bounds of a fixed parameter; otherwise
         * the model's omega error, if any, marks the cell.
         */
        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            if (columnIdx >= 2 && m_ConstantModel.isOmegaFixed())
            {
                return null;
            }
            String error = m_ConstantModel.getOmegaErrorString();
            if (error != null && columnIdx != 2)
            {
                return Problems.newError(error);
            }
            return null;
        }
    }

    /**
     * Same single omega row as the constant table, bound to the constant relative working copy.
     */
    private class ConstantRelativeVarianceTableModel extends AbstractVarianceTableModel
    {

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            if (columnIdx == 0)
            {
                return getRowHeader(rowIdx);
            }
            return getOmegaValue(m_ConstantRelativeModel, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            if (m_ConstantRelativeModel.isOmegaFixed() && columnIdx >= 3)
            {
                return false;
            }
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            if (value == null || columnIdx == 0 || !isCellEditable(rowIdx, columnIdx))
            {
                return;
            }
            try
            {
                setOmegaValue(m_ConstantRelativeModel, value, columnIdx);
                fireTableRowsUpdated(rowIdx, rowIdx);
            }
            catch (NumberFormatException ex)
            {
                return;
            }
        }

        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            if (columnIdx >= 2 && m_ConstantRelativeModel.isOmegaFixed())
            {
                return null;
            }
            String error = m_ConstantRelativeModel.getOmegaErrorString();
            if (error != null && columnIdx != 2)
            {
                return Problems.newError(error);
            }
            return null;
        }
    }

    /**
     * Two rows: row 0 edits omega and row 1 edits gamma of the heteroscedastic working copy.
     */
    private class HeteroscedasticVarianceTableModel extends AbstractVarianceTableModel
    {

        @Override
        public int getRowCount()
        {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            if (columnIdx == 0)
            {
                return getRowHeader(rowIdx);
            }
            if (rowIdx == 0)
            {
                return getOmegaValue(m_HeteroscedasticModel, columnIdx);
            }
            return getGammaValue(m_HeteroscedasticModel, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Bounds lock only for the row whose own parameter is fixed, so omega and gamma can be
            // fixed independently.
            if (columnIdx >= 3
                    && ((rowIdx == 0 && m_HeteroscedasticModel.isOmegaFixed())
                    || (rowIdx == 1 && m_HeteroscedasticModel.isGammaFixed())))
            {
                return false;
            }
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            if (value == null || columnIdx == 0 || !isCellEditable(rowIdx, columnIdx))
            {
                return;
            }
            try
            {
                if (rowIdx == 0)
                {
                    setOmegaValue(m_HeteroscedasticModel, value, columnIdx);
                }
                else
                {
                    setGammaValue(m_HeteroscedasticModel, value, columnIdx);
                }
                fireTableRowsUpdated(rowIdx, rowIdx);
            }
            catch (NumberFormatException ex)
            {
                return;
            }
        }

        /**
         * Column 2 never reports a problem; bound columns are quiet when that row's parameter is
         * fixed, and other cells show the row's error string.
         */
        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            if (columnIdx == 2)
            {
                return null;
            }
            if (columnIdx > 2)
            {
                if (rowIdx == 0 && m_HeteroscedasticModel.isOmegaFixed())
                {
                    return null;
                }
                if (rowIdx == 1 && m_HeteroscedasticModel.isGammaFixed())
                {
                    return null;
                }
            }
            String error = null;
            if (rowIdx == 0)
            {
                error = m_HeteroscedasticModel.getOmegaErrorString();
            }
            else if (rowIdx == 1)
            {
                error = m_HeteroscedasticModel.getGammaErrorString();
            }
            if (error != null && columnIdx != 2)
            {
                return Problems.newError(error);
            }
            return null;
        }

        /**
         * Column 2 is not handled here because getGammaValue answers it first; any other unlisted
         * column gives 0.0.
         */
        private double getGamma(HeteroscedasticModel vm, int columnIdx, boolean fixed)
        {
            double value = 0.0;

            switch (columnIdx)
            {
                case 1:
                    value = vm.getGammaDefault();
                    break;
                case 3:
                    if (fixed)
                    {
                        value = vm.getGammaDefault();
                    }
                    else
                    {
                        value = vm.getGammaLowerBound();
                    }
                    break;
                case 4:
                    if (fixed)
                    {
                        value = vm.getGammaDefault();
                    }
                    else
                    {
                        value = vm.getGammaUpperBound();
                    }
                    break;
            }
            return value;
        }

        /**
         * Same fixed rule as omega: bounds editing off forces the row to show as fixed.
         */
        private Object getGammaValue(HeteroscedasticModel vm, int columnIdx)
        {
            boolean fixed = !m_BoundsEditingAllowed || vm.isGammaFixed();

            switch (columnIdx)
            {
                case 2:
                    return fixed;
                default:
                    return getGamma(vm, columnIdx, fixed);
            }
        }

        /**
         * As with omega, editing the guess with bounds editing off marks gamma fixed.
         */
        private void setGammaValue(HeteroscedasticModel vm, Object value, int columnIdx)
        {
            switch (columnIdx)
            {
                case 1:
                    vm.setGammaDefault(TableUtilities.doubleValue(value));
                    if (!m_BoundsEditingAllowed)
                    {
                        vm.setGammaFixed(true);
                    }
                    break;
                case 2:
                    vm.setGammaFixed(TableUtilities.booleanValue(value));
                    break;
                case 3:
                    vm.setGammaLowerBound(TableUtilities.doubleValue(value));
                    break;
                case 4:
                    vm.setGammaUpperBound(TableUtilities.doubleValue(value));
                    break;
            }
        }
    }

    /**
     * Two rows: row 0 edits alpha and row 1 edits beta of the linear working copy.
     */
    private class LinearVarianceTableModel extends AbstractVarianceTableModel
    {

        @Override
        public int getRowCount()
        {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            if (columnIdx == 0)
            {
                return getRowHeader(rowIdx);
            }
            if (rowIdx == 0)
            {
                return getAlphaValue(m_LinearVarianceModel, columnIdx);
            }
            return getBetaValue(m_LinearVarianceModel, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Each row's bounds lock only when that row's own parameter is fixed.
            if (columnIdx >= 3
                    && ((rowIdx == 0 && m_LinearVarianceModel.isAlphaFixed())
                    || (rowIdx == 1 && m_LinearVarianceModel.isBetaFixed())))
            {
                return false;
            }
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            if (value == null || columnIdx == 0 || !isCellEditable(rowIdx, columnIdx))
            {
                return;
            }
            try
            {
                if (rowIdx == 0)
                {
                    setAlphaValue(m_LinearVarianceModel, value, columnIdx);
                }
                else
                {
                    setBetaValue(m_LinearVarianceModel, value, columnIdx);
                }
                fireTableRowsUpdated(rowIdx, rowIdx);
            }
            catch (NumberFormatException ex)
            {
                return;
            }
        }

        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            // Unlike the heteroscedastic table, column 2 is only skipped for a fixed row; for a
            // free row its error check still excludes column 2 below.
            if (columnIdx >= 2)
            {
                if (rowIdx == 0 && m_LinearVarianceModel.isAlphaFixed())
                {
                    return null;
                }
                if (rowIdx == 1 && m_LinearVarianceModel.isBetaFixed())
                {
                    return null;
                }
            }
            String error = null;
            if (rowIdx == 0)
            {
                error = m_LinearVarianceModel.getAlphaErrorString();
            }
            else if (rowIdx == 1)
            {
                error = m_LinearVarianceModel.getBetaErrorString();
            }
            if (error != null && columnIdx != 2)
            {
                return Problems.newError(error);
            }
            return null;
        }

        /**
         * Replaces the inherited row labels with this kind's own pair of HTML character
         * references.
         */
        @Override
        Object getRowHeader(int rowIdx)
        {
            switch (rowIdx)
            {
                case 0:
                    return "<html>&#945;</html>";
                default:
                    return "<html>&#946;</html>";
            }
        }

        /**
         * Fixed when bounds editing is off or alpha is fixed, in which case both bound columns
         * display the guess.
         */
        private Object getAlphaValue(LinearVarianceModel vm, int columnIdx)
        {
            boolean fixed = !m_BoundsEditingAllowed || vm.isAlphaFixed();
            double value = 0.0;

            switch (columnIdx)
            {
                case 1:
                    value = vm.getAlphaDefault();
                    break;
                case 2:
                    return fixed;
                case 3:
                    if (fixed)
                    {
                        value = vm.getAlphaDefault();
                    }
                    else
                    {
                        value = vm.getAlphaLowerBound();
                    }
                    break;
                case 4:
                    if (fixed)
                    {
                        value = vm.getAlphaDefault();
                    }
                    else
                    {
                        value = vm.getAlphaUpperBound();
                    }
                    break;
            }
            return value;
        }

        /**
         * Editing the guess with bounds editing off also marks alpha fixed.
         */
        private void setAlphaValue(LinearVarianceModel vm, Object value, int columnIdx)
        {
            switch (columnIdx)
            {
                case 1:
                    vm.setAlphaDefault(TableUtilities.doubleValue(value));
                    if (!m_BoundsEditingAllowed)
                    {
                        vm.setAlphaFixed(true);
                    }
                    break;
                case 2:
                    vm.setAlphaFixed(TableUtilities.booleanValue(value));
                    break;
                case 3:
                    vm.setAlphaLowerBound(TableUtilities.doubleValue(value));
                    break;
                case 4:
                    vm.setAlphaUpperBound(TableUtilities.doubleValue(value));
                    break;
            }
        }

        /**
         * Same display rule as alpha, applied to beta in row 1.
         */
        private Object getBetaValue(LinearVarianceModel vm, int columnIdx)
        {
            boolean fixed = !m_BoundsEditingAllowed || vm.isBetaFixed();
            double value = 0.0;

            switch (columnIdx)
            {
                case 1:
                    value = vm.getBetaDefault();
                    break;
                case 2:
                    return fixed;
                case 3:
                    if (fixed)
                    {
                        value = vm.getBetaDefault();
                    }
                    else
                    {
                        value = vm.getBetaLowerBound();
                    }
                    break;
                case 4:
                    if (fixed)
                    {
                        value = vm.getBetaDefault();
                    }
                    else
                    {
                        value = vm.getBetaUpperBound();
                    }
                    break;
            }
            return value;
        }

        /**
         * Editing the guess with bounds editing off also marks beta fixed.
         */
        private void setBetaValue(LinearVarianceModel vm, Object value, int columnIdx)
        {
            switch (columnIdx)
            {
                case 1:
                    vm.setBetaDefault(TableUtilities.doubleValue(value));
                    if (!m_BoundsEditingAllowed)
                    {
                        vm.setBetaFixed(true);
                    }
                    break;
                case 2:
                    vm.setBetaFixed(TableUtilities.booleanValue(value));
                    break;
                case 3:
                    vm.setBetaLowerBound(TableUtilities.doubleValue(value));
                    break;
                case 4:
                    vm.setBetaUpperBound(TableUtilities.doubleValue(value));
                    break;
            }
        }
    }

    /**
     * Turns every table model event, including row updates and full refreshes, into a pane-level
     * change event.
     */
    private class ChildChangeListener implements TableModelListener
    {

        @Override
        public void tableChanged(TableModelEvent e)
        {
            fireChangeEvent();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    /// METHODS FOR GUI VALIDATION
    public JTextField GetNameField()
    {
        // Exposes the field itself, so callers can attach their own validation or focus handling
        // to it.
        return m_NameField;
    }
    
    public void attachValidationManager(DialogValidationManager dvm)
    {
        // An empty or blank name passes this validator; only non-empty text, trimmed, is checked
        // against Variable.isValidName.
        dvm.attachValidator(m_NameField, new Validator()
        {
            @Override
            public Collection<Problem> getProblems()
            {
                String text = m_NameField.getText().trim();
                if (text.length() > 0)
                {
                    if (!Variable.isValidName(text))
                    {
                        return Problems.singleError("Invalid sensor name");
                    }
                }
                return Problems.none();
            }
        });
        // Reports the selected model's overall error string; with no model selected there is
        // nothing to report.
        dvm.addManualValidator(new Validator()
        {
            @Override
            public Collection<Problem> getProblems()
            {
                VarianceModel vm = getVarianceModel();
                String errMessage = vm == null ? null : vm.getErrorString();
                if (errMessage != null)
                {
                    return Problems.singleError(errMessage);
                }
                return Problems.none();
            }
        });
        // Registering this listener also hooks the tables, so each table edit or combo change
        // re-runs the manager's validation.
        addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                dvm.validate(true);
            }
        });
    }
}
