/*
 * Modal dialog that collects one port definition for a model: name, connection type, port
 * category, direction, dimensionality with its size expression or bound parameter, port set and
 * connection rules. The constructor builds validation first, then the error pane, the layout and
 * finally the listeners, because each step uses fields set by the step before. The dimensionality
 * combo drives updateDimensionSizeRow, which swaps the component in one layout cell and rebuilds
 * the rule checkboxes. The typed connection type is resolved against the project to fill the
 * category list and to enable or disable it. Callers fill the fields through the setters, show the
 * dialog, then check wasCancelled before reading the getters.
 */
package valviza.gpromskit.views;

import com.google.common.base.Predicate;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Session;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.FsPortDirection;
import valviza.gpparser.ASTUtils;
import valviza.gpromskit.completion.CachedModelSymbols;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortConnectionRule;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.util.ArrayDimensionDialogValidator;
import valviza.gpromskit.util.ArrayDimensionValidator;
import valviza.gpromskit.util.ResolutionChecker;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.TwoColumnPanelBuilder;
import valviza.util.gui.ValidationPane;
import valviza.util.gui.Validator;

class CreatePortDialog extends JDialog {

    /**
     * Size-row label for FIXED and SCALAR; adjustDimensionSizeLabel also measures it to fix the
     * label width.
     */
    private static final String DIMENSION_SIZE_FIXED_LABEL =
            "Size of dimension(s)";
    /**
     * Size-row label for DYNAMIC; together with the fixed label it sets the pinned label width.
     */
    private static final String DIMENSION_SIZE_BOUND_LABEL =
            "Bound size parameter";

    /**
     * Editable combo whose editor text field uses the same GrainNameDocument class as the port
     * name field.
     */
    private static final class GrainNameCombo extends PSEComboBox {
        GrainNameCombo() {
            JTextField theEditor = (JTextField)
                    (getEditor().getEditorComponent());
            theEditor.setDocument(new GrainUtilities.GrainNameDocument());
        }
    }

    /**
     * Port name entry, 20 columns wide, using a GrainNameDocument as its document.
     */
    private final JTextField m_Name = new JTextField(
            new GrainUtilities.GrainNameDocument(), null, 20);
    private final PSEComboBox m_Type = new GrainNameCombo();
    /**
     * Category choices, rebuilt by populateSubTypes from the port names of the resolved connection
     * type.
     */
    private final PSEComboBox m_SubType = new PSEComboBox();
    private final PSEComboBox m_Direction = new PSEComboBox(
            FsPortDirection.values());
    /**
     * Holds FsPort.Dimensionality values; each selection change rebuilds the size row and the rule
     * checkboxes.
     */
    private final PSEComboBox m_DimensionModeCombo = new PSEComboBox(
            FsPort.Dimensionality.values());
    /**
     * Its text is switched by updateDimensionSizeRow, while its preferred width stays pinned to
     * the wider of the two labels.
     */
    private final JLabel m_DimensionSizeLabel = new JLabel();
    /**
     * Disabled filler shown in the size cell when the port is SCALAR.
     */
    private final JTextField m_DimensionPlaceholder = new JTextField(" <n/a>");
    // for fixed-size dimensions:
    private final JTextField m_DimensionExpression = new JTextField();
    // for dynamic dimension enum:
    private final JTextField m_DimensionParameter = new JTextField();
    /**
     * Holds the bound parameter field and the created-type combo; layoutDialog replaces the null
     * layout with a TableLayout.
     */
    private final JPanel m_DynamicDimensionPanel = new JPanel(null);
    /**
     * Type choices for a new bound parameter; getParametersToCreate appends the selected one after
     * " AS ".
     */
    private static final String[] CREATED_PARAMETER_TYPES = new String[] {
        "INTEGER",
        "ORDERED_SET"
    };
    /**
     * Shown only while getParametersToCreate returns at least one entry, driven by the parameter
     * field's document listener.
     */
    private final PSEComboBox m_CreatedParameterTypeCombo = new PSEComboBox(
            CREATED_PARAMETER_TYPES);
    private JPanel m_Panel;
    /**
     * Scroll pane holding a ValidationPane that displays one problem at a time.
     */
    private final JScrollPane m_ErrorScroll;

    /**
     * Stays true unless the OK button fired the action, so closing the window or pressing Escape
     * counts as cancel.
     */
    private boolean m_Cancelled = true;
    private final JButton m_OKBtn = new JButton();
    private final JButton m_CancelBtn = new JButton();
    /**
     * Shared by OK, Cancel and the Escape key; only an event whose source is the OK button clears
     * the cancelled flag, and every path disposes the dialog.
     */
    private final AbstractAction m_ButtonAction = new AbstractAction() {
        @Override public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == m_OKBtn) {
                m_Cancelled = false;
            }
            dispose();
        }
    };

    private final ModelEntity m_Model;
    private final GpromsModelQuery m_Query;
    /**
     * TableLayout constraint "column,row" of the size row's field cell, computed in layoutDialog
     * and reused each time the size component is swapped.
     */
    private String m_DynamicComponentsLocation;

    /**
     * Null when the model is read-only; every use checks for null first.
     */
    private final DialogValidationManager m_VM;
    /**
     * Name of the port being edited, if any; the duplicate-name check skips it, ignoring case.
     */
    private String m_ExistingPortName = null;
    private final PSEComboBox m_PortSet;
    private final Box m_ConnectionRulesPanel;
    /**
     * Rules the user has selected; it outlives the rebuilt checkboxes, so a rule hidden for the
     * current dimensionality stays in the set.
     */
    private final EnumSet<PortConnectionRule> m_ConnectionRules =
            EnumSet.noneOf(PortConnectionRule.class);

    public CreatePortDialog(ModelEntity model, Container parent,
            String title, String[] portSets) {
        // DEFAULT_MODALITY_TYPE makes the dialog modal, and DISPOSE_ON_CLOSE below means closing
        // the window leaves m_Cancelled true.
        super(DialogUtilities.getWindowForComponent(parent), title,
                Dialog.DEFAULT_MODALITY_TYPE);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        m_Model = model;
        // The query in ARRAY_INDEX context feeds the completion managers on both dimension fields.
        m_Query = new GpromsModelQuery(m_Model);
        m_Query.setContext(GpromsCompletionContext.ARRAY_INDEX);
        m_PortSet = new PSEComboBox(portSets);
        m_ConnectionRulesPanel = new Box(BoxLayout.Y_AXIS);
        // Validation comes before the error pane because createErrorPane takes the manager; the
        // pane must exist before layoutDialog adds it.
        m_VM = addValidation();
        m_ErrorScroll = createErrorPane(m_VM);
        layoutDialog();
        // Runs after layoutDialog because it reads m_Panel's background.
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * A null manager (read-only model) gets a standalone pane; the preferred size is set equal to
     * the 300x60 minimum, so packing sizes the pane to it.
     */
    private static JScrollPane createErrorPane(DialogValidationManager vm) {
        ValidationPane errorPane = (vm == null) ? new ValidationPane()
                : vm.createErrorPane();
        errorPane.setDisplayLimit(1);
        JScrollPane scrollPane = new JScrollPane(errorPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setMinimumSize(new Dimension(300, 60));
        scrollPane.setPreferredSize(scrollPane.getMinimumSize());
        return scrollPane;
    }

    private void initComponents() {
        // Collects every connection type in the session that passes the ResolutionChecker for this
        // model's project, listed in sorted order.
        List<ConnectionTypeEntity> typeList =
                ServiceLocator.get(Session.class).getMatchingDescendants(
                        ConnectionTypeEntity.class,
                        (Predicate) new ResolutionChecker(m_Model.getProject()));
        for (ConnectionTypeEntity ct : typeList) {
            m_Type.insertItemSorted(ct.getName(), true);
        }
        // Picking a type from the list selects its first category.
        m_Type.addItemListener(new ItemListener() {
            @Override public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    populateSubTypes(true);
                }
            }
        });
        // Losing focus, from the combo or from its editor below, refreshes the categories but
        // keeps the typed category, so the list also follows text typed into the editor.
        m_Type.addFocusListener(new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                populateSubTypes(false);
            }
        });
        m_Type.getEditor().getEditorComponent().addFocusListener(
                new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
                populateSubTypes(false);
            }
        });
        m_Type.setEditable(true);
        m_Type.setEditorText("");
        // The type text is empty here, so no type resolves and the category list holds only the
        // kept empty text.
        populateSubTypes(false);

        m_SubType.setEditable(true);
        m_SubType.setEditorText("");

        m_DimensionModeCombo.addItemListener(new ItemListener() {
            @Override public void itemStateChanged(ItemEvent evt) {
                if(evt.getStateChange() == ItemEvent.SELECTED) {
                    updateDimensionSizeRow();
                }
            }
        });
        // Each field gets its own CompletionManager, but both share the one query.
        new CompletionManager(m_Query).attach(m_DimensionExpression);
        new CompletionManager(m_Query).attach(m_DimensionParameter);
        // Pins the label width so the row does not shift when its text changes.
        adjustDimensionSizeLabel();
        m_DimensionPlaceholder.setEnabled(false);
        m_DimensionPlaceholder.setBackground(m_Panel.getBackground());

        // Every edit of the bound parameter name re-decides whether the created-type combo is
        // shown.
        m_DimensionParameter.getDocument().addDocumentListener(new
                DocumentListener() {
            @Override public void removeUpdate(DocumentEvent e) {
                updateCombo();
            }
            @Override public void insertUpdate(DocumentEvent e) {
                updateCombo();
            }
            @Override public void changedUpdate(DocumentEvent e) {
                updateCombo();
            }
            private void updateCombo() {
                String[] paramsToCreate = getParametersToCreate();
                m_CreatedParameterTypeCombo.setVisible(
                        (paramsToCreate.length != 0));
            }
        });

        // Editable so the user can type a new port set name as well as pick an existing one.
        m_PortSet.setEditable(true);

        initConnectionRules();
    }

    /**
     * Rebuilds the rule checkboxes from scratch; called at startup, on each dimensionality change
     * and from setConnectionRules.
     */
    private void initConnectionRules() {
        m_ConnectionRulesPanel.removeAll();
        m_ConnectionRulesPanel.add(Box.createVerticalStrut(6));
        m_ConnectionRulesPanel.add(new JLabel("Rules:"));
        m_ConnectionRulesPanel.add(Box.createVerticalStrut(6));
        for(final PortConnectionRule rule : PortConnectionRule.values()) {
            // Only rules applicable to the current dimensionality get a checkbox.
            if(rule.isApplicable(getDimensionKind())) {
                final JCheckBox control = new JCheckBox();
                // We have to always add the listener as we recreate
                // the rule controls every time the dimensionality
                // mode changes.
                control.addActionListener(new ActionListener() {
                    @Override public void actionPerformed(ActionEvent evt) {
                        if(control.isSelected()) {
                            m_ConnectionRules.add(rule);
                        } else {
                            m_ConnectionRules.remove(rule);
                        }
                    }
                });
                DialogUtilities.insetBorder(control, 0, 6, 0, 0);
                control.setIconTextGap(6);
                // Ensure correct selection when re-created
                control.setSelected(m_ConnectionRules.contains(rule));
                // Set text that honours scalar/non-scalar
                control.setText(rule.getLabel(getDimensionKind()
                        == FsPort.Dimensionality.SCALAR));
                m_ConnectionRulesPanel.add(control);
            }
        }
    }
    
    /**
     * Builds the two-column form, records the size-row cell and places the button row; it must run
     * before any call to updateDimensionSizeRow.
     */
    private void layoutDialog() {
        TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder(-1, 6, 6);
        builder.getPanel().setBorder(BorderFactory.createEmptyBorder(
                16, 16, 6, 16));
        // In TableLayout, -1 is FILL and -2 is PREFERRED, so the parameter field takes the spare
        // width, then a 6-pixel gap, then the combo at its preferred width.
        TableLayout dynLayout = new TableLayout(new double[][] {
          { -1, 6, -2 }, 
          { -2 }
        });
        m_DynamicDimensionPanel.setLayout(dynLayout);
        m_DynamicDimensionPanel.add(m_DimensionParameter, "0,0");
        m_DynamicDimensionPanel.add(m_CreatedParameterTypeCombo, "2,0");
        
        builder.addField("Port &name", m_Name);
        builder.addField("Connection &type", m_Type);
        builder.addField("Port &category", m_SubType);
        builder.addField("&Direction", m_Direction);
        builder.addField("Di&mensionality", m_DimensionModeCombo);
        // The size row starts with its field component; updateDimensionSizeRow later replaces
        // whatever occupies this cell.
        builder.addField(m_DimensionSizeLabel, m_DimensionExpression, "");
        // Read right after the size row is added, so the last row index is this row and column 1
        // is the field column; with six rows at that point the constraint is "1,5".
        m_DynamicComponentsLocation = "1," +
                (builder.getPanel().getLayout().getNumRow() - 1);
        builder.addField("Port &set", m_PortSet);
        builder.addSpanningField(m_ConnectionRulesPanel);
        builder.addSpanningField(m_ErrorScroll);
        m_Panel = builder.getPanel();
        
        m_OKBtn.setAction(m_ButtonAction);
        m_OKBtn.setText("OK");
        m_CancelBtn.setAction(m_ButtonAction);
        m_CancelBtn.setText("Cancel");
        // Both buttons are 90 pixels wide at the OK button's preferred height.
        Dimension dim = new Dimension(90, m_OKBtn.getPreferredSize().height);
        m_OKBtn.setPreferredSize(dim);
        m_CancelBtn.setPreferredSize(dim);

        Box btnBox = new Box(BoxLayout.X_AXIS);
        btnBox.add(Box.createHorizontalGlue());
        btnBox.add(m_OKBtn);
        btnBox.add(Box.createHorizontalStrut(10));
        btnBox.add(m_CancelBtn);
        btnBox.add(Box.createHorizontalGlue());
        btnBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_Panel, BorderLayout.CENTER);
        getContentPane().add(btnBox, BorderLayout.SOUTH);
        // Enter triggers OK.
        getRootPane().setDefaultButton(m_OKBtn);

        // Escape runs the shared action with a source other than OK, so it counts as cancel.
        DialogUtilities.registerEscapeAction(this, m_ButtonAction);
        // Places the first size component for the combo's initial selection.
        updateDimensionSizeRow();
    }

    /**
     * Attaches one validator per input and returns the manager; the port set and connection type
     * share the same cross-port check.
     */
    private DialogValidationManager addValidation() {
        if (!m_Model.isWritable()) {
            return null; // we don't need any validation if read-only
        }
        DialogValidationManager vm = new DialogValidationManager();
        // The OK button becomes the manager's acceptance control.
        vm.setAcceptanceControl(m_OKBtn);
        vm.attachValidator(m_Name, new Validator() {
            @Override public Collection<Problem> getProblems() {
                String txt = getPortName();
                // An empty name reports only this error; the parse and duplicate checks run only
                // on non-empty text.
                if (txt.length() == 0) {
                    return Problems.singleError("A name is required");
                }
                List<String> errs = new ArrayList<String>();
                if (!ASTUtils.testGpromsParse("identifierList", txt)) {
                    errs.add("Not a valid port name.");
                }
                // When editing, keeping the same name (ignoring case) skips the duplicate check,
                // so a port is not flagged against its own declaration.
                if (m_ExistingPortName == null
                        || !m_ExistingPortName.equalsIgnoreCase(txt)) {
                    ModelSymbols symbols =
                            CachedModelSymbols.getSymbolsFor(m_Model);
                    if(symbols.containsSymbol(ModelSymbols.DECLARATIVE_SECTIONS,
                            txt)) {
                        errs.add("The identifier '" + txt
                                + "' already exists in the model.");
                    }
                }
                return Problems.asErrors(errs);
            }
        });
        // Reports the type's syntax error, one error per conflicting port in the same port set,
        // and a warning for an unknown type, in that order.
        vm.attachValidator(m_Type, new Validator() {
            @Override public Collection<Problem> getProblems() {
                List<Problem> result = new ArrayList<Problem>();
                String err = getError();
                String warn = getWarning();
                if (err != null) {
                    result.add(Problems.newError(err));
                }
                result.addAll(Problems.asErrors(getConnectionTypeAndPortSetErrs()));
                if (warn != null) {
                    result.add(Problems.newWarning(warn));
                }
                return result;
            }
            public String getError() {
                String txt = m_Type.getEditorText();
                if (txt.length() == 0) {
                    return "A connection type is required";
                }
                if (!ASTUtils.testGpromsParse("identifierList", txt)) {
                    return "Not a valid connection type name.";
                }
                return null;
            }
            // Besides returning a warning, this enables or disables the category combo to match
            // the resolved type.
            public String getWarning() {
                String text = m_Type.getEditorText();
                // Only checked once a port name has been entered.
                if ((getPortName().length() > 0)) {
                    ConnectionTypeEntity cType =
                            GrainReference.resolve(m_Model.getProject(),
                            text, ConnectionTypeEntity.class);
                    // A type with no port names has no categories, so the category combo is
                    // disabled and shows "<n/a>" on a grey background.
                    if ((cType != null) && cType.getPortNames().isEmpty()) {
                        m_SubType.setEnabled(false);
                        m_SubType.getEditor().getEditorComponent().setBackground(
                                m_Panel.getBackground());
                        // The editor text is set later on the event queue, not inside the
                        // validator run.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override public void run() {
                              m_SubType.setEditorText(" <n/a>");
                            }
                        });
                    } else if (!m_SubType.isEnabled()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override public void run() {
                                m_SubType.setEditorText("");
                            }
                        });
                        m_SubType.setEnabled(true);
                        // Restores the default editor background, taken from a newly created
                        // JComboBox.
                        m_SubType.getEditor().getEditorComponent().setBackground(
                                (new JComboBox()).getEditor()
                                .getEditorComponent().getBackground());
                    }
                    if (cType == null) {
                        return "Connection type '" + text + "' cannot be found "
                                + "in open cross-referenced projects";
                    }
                }
                return null;
            }
        });
        // Warns only when the type resolves, has categories, and the category text is not one of
        // them; the match is exact and case-sensitive.
        vm.attachValidator(m_SubType, new Validator() {
            @Override public Collection<Problem> getProblems() {
                String cTypeName = m_Type.getEditorText();
                ConnectionTypeEntity cType =
                        GrainReference.resolve(m_Model.getProject(),
                        cTypeName, ConnectionTypeEntity.class);
                if (cType == null) {
                    return Problems.none();
                }
                
                List<String> categories = cType.getPortNames();
                if (categories.isEmpty()) {
                    return Problems.none();
                }

                String category = m_SubType.getEditorText();
                if (categories.contains(category)) {
                    return Problems.none();
                }

                return Problems.singleWarning("Port category '" + category
                        + "' cannot be found "
                        +"in connection type '" + cTypeName + "'");
            }
        });
        // Checks the fixed size expression, which must give at least one dimension.
        ArrayDimensionValidator adValidator = new ArrayDimensionValidator(
                m_Model, "parameters", "AS INTEGER");
        adValidator.setMinimumDimensions(1);
        vm.attachValidator(m_DimensionExpression,
                new ArrayDimensionDialogValidator(m_DimensionExpression,
                adValidator));

        // Shared by the parameter field and the created-type combo, so a change in either
        // refreshes the same message.
        Validator dynValidator = new Validator() {
            @Override public Collection<Problem> getProblems() {
                // The name is required only while the parameter field is on screen, that is, in
                // DYNAMIC mode.
                if (m_DimensionParameter.isShowing()) {
                    String txt = m_DimensionParameter.getText();
                    if ((txt == null) || !StringUtils.isValidIdentifierAfterTrim(txt)) {
                        return Problems.singleError(
                                "A valid parameter name is required");
                    }
                }

                // Also runs in FIXED mode, where it reports the first identifier the size
                // expression would create; only the first of several entries is shown.
                String[] txts = getParametersToCreate();
                if (txts.length > 0) {
                    return Problems.singleInfo(
                            "A new parameter will be created:\n   " + txts[0]);
                }
                return Problems.none();
            }
        };
        vm.attachValidator(m_DimensionParameter, dynValidator);
        vm.attachValidator(m_CreatedParameterTypeCombo, dynValidator,
                new JLabel("Dumb"));

        vm.attachValidator(m_PortSet, new Validator() {
            @Override public Collection<Problem> getProblems() {
                return Problems.asErrors(getConnectionTypeAndPortSetErrs());
            }
        });

        return vm;
    }

    /**
     * Measures both label texts, pins the preferred size to the wider width, then clears the text.
     */
    private void adjustDimensionSizeLabel() {
        m_DimensionSizeLabel.setText(DIMENSION_SIZE_BOUND_LABEL);
        Dimension dimSizeLabelSize = m_DimensionSizeLabel.getPreferredSize();
        m_DimensionSizeLabel.setText(DIMENSION_SIZE_FIXED_LABEL);
        if (m_DimensionSizeLabel.getPreferredSize().width > dimSizeLabelSize.width) {
            dimSizeLabelSize.width = m_DimensionSizeLabel.getPreferredSize().width;
        }
        m_DimensionSizeLabel.setPreferredSize(dimSizeLabelSize);
        m_DimensionSizeLabel.setText("");
    }

    /**
     * Rule checkboxes sit inside a nested Box, so they need a second loop; the OK and Cancel
     * buttons are outside m_Panel and unaffected.
     */
    public void setWritable(boolean flag) {
        for (Component control : m_Panel.getComponents()) {
            control.setEnabled(flag);
        }
        for (Component control : m_ConnectionRulesPanel.getComponents()) {
            control.setEnabled(flag);
        }
    }

    /**
     * With an empty (trimmed) port set there are no errors; otherwise each other port, compared
     * ignoring case, in the same set whose contents differ from the typed type adds one error.
     */
    private Collection<String> getConnectionTypeAndPortSetErrs() {
        ArrayList<String> errors = new ArrayList<String>();
        final String psName = m_PortSet.getEditorText().trim();
        if (psName.length() > 0) {
            final String portName = getPortName();
            final String ctName = m_Type.getEditorText();
            // For example, port "A" in set "S" holding "Water", with type "Steam" and set "s"
            // typed here, gives one error naming "A".
            List<PortElement> ports = m_Model.getPortElements();
            for (PortElement port : ports) {
                if (!port.getName().equalsIgnoreCase(portName) &&
                        port.getPortSet().equalsIgnoreCase(psName) &&
                        !port.getContents().equalsIgnoreCase(ctName)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Connection type is different from '");
                    sb.append(port.getContents());
                    sb.append("' of port '");
                    sb.append(port.getName());
                    sb.append("' in the same port set '");
                    sb.append(psName);
                    sb.append("'");
                    errors.add(sb.toString());
                }
            }
        }
        return errors;
    }

    public String getPortName() {
        return m_Name.getText();
    }

    public void setPortName(String name) {
        m_Name.setText(name);
    }

    public String getConnectionType() {
        return m_Type.closeComboGetText();
    }

    /**
     * Selects the new type's first category, replacing any category text.
     */
    public void setType(String type) {
        m_Type.setEditorText(type);
        populateSubTypes(true);
    }

    public String getSubType() {
        // A disabled category combo means the type has no categories, so it reports an empty
        // string.
        return (m_SubType.isEnabled() ? m_SubType.closeComboGetText() : "");
    }

    public void setSubType(String type) {
        // The text is set first so populateSubTypes(false) keeps it as the editor text.
        m_SubType.setEditorText(type);
        populateSubTypes(false);
    }

    public FsPort.Dimensionality getDimensionKind() {
        return (FsPort.Dimensionality) m_DimensionModeCombo.getSelectedItem();
    }
    
    public FsPortDirection getDirection() {
        return (FsPortDirection) m_Direction.getSelectedItem();
    }

    public void setDirection(FsPortDirection dir) {
        m_Direction.setSelectedItem(dir);
    }
    
    /**
     * DYNAMIC gives a one-element array with the raw parameter text, FIXED gives the expression
     * split into dimensions, and SCALAR or null text gives null.
     */
    public String[] getDimensions() {
        switch ((FsPort.Dimensionality) m_DimensionModeCombo.getSelectedItem()) {
            case DYNAMIC: {
                String dynTxt = m_DimensionParameter.getText();
                if (dynTxt != null) {
                    return new String[] { dynTxt };
                }
                break;
            }
            case FIXED: {
                String dimTxt = m_DimensionExpression.getText();
                if (dimTxt != null) {
                    return StringUtils.splitDimensions(dimTxt);
                }
                break;
            }
        }
        return null;
    }

    public void setDimensions(FsPort.Dimensionality kind, String newDimensions) {
        // Selecting a different kind fires the item listener, which rebuilds the size row before
        // the text is stored; SCALAR stores no text.
        m_DimensionModeCombo.setSelectedItem(kind);
        switch (kind) {
            case DYNAMIC: {
                m_DimensionParameter.setText(newDimensions);
                break;
            }
            case FIXED: {
                m_DimensionExpression.setText(newDimensions);
                break;
            }
        }
    }

    /**
     * DYNAMIC yields one "name AS TYPE" entry when the text is a valid identifier not yet in the
     * parameter section, e.g. "N" with INTEGER selected gives {"N AS INTEGER"}.
     */
    public String[] getParametersToCreate() {
        switch ((FsPort.Dimensionality) m_DimensionModeCombo.getSelectedItem()) {
            case DYNAMIC: {
                ModelSymbols ms = CachedModelSymbols.getSymbolsFor(m_Model);
                final String txt = m_DimensionParameter.getText();
                if ((txt != null &&
                        StringUtils.isValidIdentifierAfterTrim(txt) &&
                        !ms.containsSymbol(ModelSymbols.PARAMETER_SECTION,
                        txt))) {
                    return new String[] {
                        txt + " AS " + m_CreatedParameterTypeCombo.getSelectedItem()
                    };
                }
                break;
            }
            // FIXED yields one "id AS INTEGER" entry per identifier the expression would need
            // created; SCALAR falls through to an empty array.
            case FIXED: {
                Collection<String> identifiers = ArrayDimensionValidator.
                        getIdentifiersToCreate(m_Model,
                        m_DimensionExpression.getText());
                String[] result = new String[identifiers.size()];
                int idx = 0;
                for (String id : identifiers) {
                    result[idx++] = id + " AS INTEGER";
                }
                return result;
            }
        }
        return StringUtils.EMPTY_ARRAY;
    }

    /**
     * Rebuilds the category list from the resolved type's port names, then either selects the
     * first name in the type's own order (empty if none) or restores the previous editor text.
     */
    public void populateSubTypes(boolean selectFirstItem) {
        String oldText = m_SubType.getEditorText(); // in case a soft combo
        m_SubType.removeAllItems();
        ConnectionTypeEntity connType =
                GrainReference.resolve(m_Model.getProject(),
                m_Type.getEditorText(), ConnectionTypeEntity.class);
        if (connType != null) {
            for (String str : connType.getPortNames()) {
                m_SubType.insertItemSorted(str, true);
            }
        }
        if (selectFirstItem) {
            String text = (connType == null
                    || connType.getPortNames().isEmpty()) ? ""
                    : connType.getPortNames().get(0);
            // The chosen text, even an empty one, is also inserted as a list item so the editor
            // text matches an entry.
            m_SubType.insertItemSorted(text, true);
            m_SubType.setEditorText(text);
        } else {
            m_SubType.insertItemSorted(oldText, true);
            m_SubType.setEditorText(oldText);
        }
    }
    
    /**
     * Removes all three possible size components, since only one of them is in the cell, then adds
     * the one for the current mode.
     */
    private void updateDimensionSizeRow() {
        m_Panel.remove(m_DimensionExpression);
        m_Panel.remove(m_DimensionPlaceholder);
        m_Panel.remove(m_DynamicDimensionPanel);
        switch ((FsPort.Dimensionality) m_DimensionModeCombo.getSelectedItem()) {
            case DYNAMIC:
                m_Panel.add(m_DynamicDimensionPanel, m_DynamicComponentsLocation);
                m_DimensionSizeLabel.setText(DIMENSION_SIZE_BOUND_LABEL);
                break;
            case FIXED:
                m_Panel.add(m_DimensionExpression, m_DynamicComponentsLocation);
                m_DimensionSizeLabel.setText(DIMENSION_SIZE_FIXED_LABEL);
                break;
            case SCALAR:
                m_Panel.add(m_DimensionPlaceholder, m_DynamicComponentsLocation);
                m_DimensionSizeLabel.setText(DIMENSION_SIZE_FIXED_LABEL);
                break;
        }
        // Rule applicability depends on dimensionality, so the checkboxes are rebuilt here.
        initConnectionRules();
        invalidate();
        validate();
        repaint();
        // Packing resizes the dialog to the swapped component and the new rule count.
        pack();
        if (m_VM != null) {
            // Re-runs every validator, since the dimension validators depend on which field is
            // showing.
            m_VM.validate(true);
        }
    }
    
    public boolean wasCancelled() {
        return m_Cancelled;
    }

    /**
     * The duplicate-name check depends on this value, so validation is re-run at once.
     */
    public void setExistingPortName(String name) {
        m_ExistingPortName = name;
        if (m_VM != null) {
            m_VM.validate(true);
        }
    }
    
    public String getPortSet() {
        // Reads the selected item, unlike the validators, which read the editor text; a null
        // selection gives an empty string.
        String result = (String)m_PortSet.getSelectedItem();
        if(result == null) {
            return "";
        } else {
            return result.trim();
        }
    }
    
    public void setPortSet(String current) {
        m_PortSet.setSelectedItem(current);
    }

    /**
     * Copies the given rules into the dialog's own set and rebuilds the checkboxes so their check
     * marks match.
     */
    public void setConnectionRules(Set<PortConnectionRule> rules) {
        m_ConnectionRules.clear();
        m_ConnectionRules.addAll(rules);
        initConnectionRules();
    }
    
    public Set<PortConnectionRule> getConnectionRules() {
        // A read-only view backed by the live set, so it reflects later checkbox changes.
        return Collections.unmodifiableSet(m_ConnectionRules);
    }
}
