/*
 * Modal dialog that edits one or more value tables of a flowsheet. With exactly one table it shows
 * an editable path table whose validation problems show or hide an error pane below it in a split
 * pane. With several tables it offers one number format that is written into every descriptor of
 * every table. Both modes share a Style tab whose collated style is applied back onto each table's
 * style. showDialog builds, shows and disposes the dialog and reports whether OK committed
 * changes; a session listener added in the constructor triggers revalidation and is removed again
 * in dispose.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

import valviza.commonkit.models.Session;
import valviza.commonkit.numberformat.NumberFormatComboBox;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.Flowsheet;
import valviza.gpromskit.completion.CompletionQueryFactory;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.grain.event.SessionListener;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.MultiProblemTableValidator;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ValidatingTableCellRenderer;
import valviza.util.gui.Validator;

/**
 * A dialog for editing the display paths in a value table.
 */
@SuppressWarnings("serial")
public class ValueTableEditor extends JDialog {

    /**
     * Chosen by getDialogTitle from the number of tables passed in.
     */
    private static final String SINGLE_EDITOR_TITLE = "Edit value table";
    private static final String MULTI_EDITOR_TITLE  = "Edit value tables";

    /**
     * Serves both as the split pane's resize weight, so the table gets 70% of any extra height,
     * and as the proportional divider position restored when the error pane reappears.
     */
    private static final double SPLIT_PANE_DIVIDER_LOCATION = 0.7;

    private final Flowsheet m_Flowsheet;

    /**
     * The size of this list selects the mode: exactly one table means single-table mode.
     */
    private final List<ValueTable> m_ValueTables;
 
    /**
     * Null when editing several tables, as are the table panel, error pane, split pane and
     * validation manager; code that uses them first checks isEditingSingleValueTable or for null.
     */
    private final ValueDisplayTable  m_ValueDisplayTable;

    /** The panel containing the table and its buttons */
    private final JPanel m_TablePanel;
    /** The text area for displaying error messages. */
    private final JEditorPane m_ErrorPane;
    /** A scroll pane holding the error pane so that we can hide and show it. */
    private final JScrollPane m_ScrollableErrorPane;
    /** The split pane containing both the table and the error pane. */
    private final JSplitPane m_SplitPane;
    /** 
     * The divider size of the split pane used when both the table and the error pane are visible.
     * This is used to restore the divider when we show the error pane. 
     */
    private final int m_DefaultSplitPaneDividerSize;
    /** Keeps track of the validation status of the value table. */
    private final DialogValidationManager m_ValidationManager;

    /**
     * The panel and controller edit a single style model collated from all tables; commitStyle
     * copies that model into each table's own style.
     */
    private final DefaultValueTableStylePanel m_StylePanel;
    private final ValueTableStyle m_StyleModel;
    private final ValueTableStyleController m_StyleController;

    private final JPanel m_ButtonPanel;

    /**
     * Added to the session in the constructor and removed in dispose.
     */
    private final SessionListener m_SessionListener;

    /**
     * Only created in multi-table mode, starting from the global number format.
     */
    private final NumberFormatComboBox m_NumberFormatComboBox;

    /**
     * Set only by a successful commit on a writable flowsheet, and read by showDialog once the
     * modal dialog has closed.
     */
    private boolean m_Committed = false;

    /**
     * Shows the value table editor.
     * 
     * @param owner  the parent of the dialog
     * @param flowsheet  the flowsheet associated with the value table,
     *                   may not be {@code null}
     * @param valueTables  the value tables to edit, may not be {@code null}
     * 
     * @return true if the user commits the changes, false otherwise
     * 
     * @throws NullPointerException  if {@code flowsheet} or {@code valueTables} is {@code null}
     * @throws IllegalArgumentException if {@code valueTables} is empty
     */
    public static boolean showDialog(Window owner, Flowsheet flowsheet,
                                     List<ValueTable> valueTables) {
        // All construction and display is Swing work and must run on the event dispatch thread.
        assert SwingUtilities.isEventDispatchThread();

        ValueTableEditor editor = new ValueTableEditor(owner, flowsheet, valueTables);
        // The dialog is modal, so this call returns only once the dialog has been closed.
        editor.setVisible(true);
        // Disposing here also removes the session listener when the dialog was closed without the
        // OK or Cancel buttons.
        editor.dispose();
        return editor.m_Committed;
    }

    private ValueTableEditor(Window owner, Flowsheet flowsheet,
                             List<ValueTable> valueTables) {
        // valueTables.size() runs before the explicit checks, so a null list throws
        // NullPointerException here, as the javadoc promises.
        super(owner, getDialogTitle(valueTables.size()), DEFAULT_MODALITY_TYPE);

        if (flowsheet == null) {
            throw new NullPointerException();
        }
        if (valueTables.isEmpty()) {
            throw new IllegalArgumentException();
        }

        this.m_Flowsheet = flowsheet;
        // The copy keeps the edited set fixed even if the caller later changes its own list.
        this.m_ValueTables = Collections.unmodifiableList(new ArrayList<>(valueTables));

        // Order matters: the buttons in the table panel use the table's actions, the validation
        // manager attaches to the table, and the error pane must exist before the split pane that
        // holds it.
        if (isEditingSingleValueTable()) {
            this.m_ValueDisplayTable = createValueDisplayTable();
            this.m_TablePanel = createTablePanel();

            this.m_ValidationManager = createValidationManager();

            this.m_ErrorPane = m_ValidationManager.createErrorPane();
            this.m_ErrorPane.setFocusable(true);
            this.m_ScrollableErrorPane = new JScrollPane(m_ErrorPane);
            this.m_ScrollableErrorPane.setBorder(null);

            this.m_SplitPane = createSplitPane();
            // Captured while the divider is still visible, because hideErrorPane sets its size to
            // 0 and showErrorPane needs this value to restore it.
            this.m_DefaultSplitPaneDividerSize = m_SplitPane.getDividerSize();

            this.m_NumberFormatComboBox = null;
        } else {
            this.m_ValueDisplayTable = null;
            this.m_TablePanel = null;
            this.m_ErrorPane = null;
            this.m_ScrollableErrorPane = null;
            this.m_SplitPane = null;
            this.m_DefaultSplitPaneDividerSize = 0;
            this.m_ValidationManager = null;

            this.m_NumberFormatComboBox = new NumberFormatComboBox(PSENumberFormat.getGlobalFormat());
        }

        this.m_StylePanel = new DefaultValueTableStylePanel();
        this.m_StyleModel = ValueTableStyle.collate(getStyles());
        this.m_StyleController = new ValueTableStyleController(m_StylePanel, m_StyleModel);
        this.m_StyleController.setEditable(m_Flowsheet.isWritable());

        // The labels also serve as the action commands that createActionListener compares against.
        this.m_ButtonPanel = DialogUtilities.createButtonArea(
                               new String[]{"OK", "Cancel"}, 0, createActionListener());
        DialogUtilities.insetBorder(m_ButtonPanel);

        getContentPane().add(createTabbedPane(), BorderLayout.CENTER);
        getContentPane().add(m_ButtonPanel, BorderLayout.SOUTH);
        DialogUtilities.registerEscapeAction(this);

        // Packed while the error pane is still visible, so the dialog's size includes room for it;
        // the pane is then hidden and only reappears if validation reports problems.
        pack();
        setLocationRelativeTo(owner);

        if (isEditingSingleValueTable()) {
            hideErrorPane();
            m_ValidationManager.validate(true);
        }
        updateEnabled();

        this.m_SessionListener = new ValueTableEditorSessionHandler(this);
        ServiceLocator.get(Session.class).addSessionListener(m_SessionListener);

        // On display, focus goes to the path table when it exists and can be edited, otherwise to
        // the first button, OK.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                if (m_ValueDisplayTable != null && m_Flowsheet.isWritable()) {
                    m_ValueDisplayTable.requestFocusInWindow();
                } else {
                    m_ButtonPanel.getComponent(0).requestFocusInWindow();
                }
            }
        });
    }

    /**
     * One style per table, in list order, for ValueTableStyle.collate.
     */
    private ArrayList<ValueTableStyle> getStyles() {
        ArrayList<ValueTableStyle> styles = new ArrayList<ValueTableStyle>();

        for (ValueTable vt : m_ValueTables) {
            styles.add(vt.getStyle());
        }
        return styles;
    }

    @Override
    public void dispose() {
        // The finally block makes sure the window is released even if removing the listener
        // throws.
        try {
            ServiceLocator.get(Session.class).removeSessionListener(m_SessionListener);
        } finally {
            super.dispose();
        }
    }

    private boolean isEditingSingleValueTable() {
        return m_ValueTables.size() == 1;
    }

    /**
     * Guard for the helpers that make sense only in single-table mode.
     */
    private ValueTable getSingleValueTable() {
        if (m_ValueTables.size() != 1) {
            throw new IllegalStateException();
        }
        return m_ValueTables.get(0);
    }

    private static String getDialogTitle(int valueTableCount) {
        return valueTableCount == 1 ? SINGLE_EDITOR_TITLE : MULTI_EDITOR_TITLE;
    }

    private ValueDisplayTable createValueDisplayTable() {
        ValueTable valueTable = getSingleValueTable();
        ValueTableOrigin origin = valueTable.getOrigin();

        // Path completion and path validation are both built from the table's origin together with
        // the flowsheet.
        ValueDisplayTable table = new ValueDisplayTable(
            valueTable,
            CompletionQueryFactory.createFrom(origin, m_Flowsheet),
            ValueTable.getPathValidatorFor(m_Flowsheet, origin),
            true);

        // Column 0 gets a validating renderer so that cells with problems are rendered
        // differently.
        table.getColumnModel().getColumn(0).setCellRenderer(
            new ValidatingTableCellRenderer());

        return table;
    }

    private JPanel createTablePanel() {
        // The origin text is HTML-escaped so characters such as < or & show literally instead of
        // being parsed as markup.
        JLabel originLabel = new JLabel(
            "<html>Choose paths with origin: <b>" +
            StringEscapeUtils.escapeHtml(getOriginDescription()) + "</b></html>");
        
        JButton moveUpButton = new JButton(m_ValueDisplayTable.getMoveUpAction());
        JButton moveDownButton = new JButton(m_ValueDisplayTable.getMoveDownAction());
        JButton formatButton = new JButton(m_ValueDisplayTable.getFormatAction());
        JButton deleteButton = new JButton(m_ValueDisplayTable.getVDTDeleteAction());

        JScrollPane scrollableTable = new JScrollPane(m_ValueDisplayTable);
        scrollableTable.setPreferredSize(
            new Dimension(540, 240));

        for (JButton jb : new JButton[] {moveUpButton, moveDownButton, formatButton, deleteButton}) {
            jb.setHorizontalAlignment(SwingConstants.LEFT);
        }

        // table layout sizes: preferred and fill
        final double p = -2.0;
        // TableLayout size codes: -2 means preferred size and -1 means fill the remaining space.
        final double f = -1.0;

        // Columns are the fill-width table and the preferred-width buttons; rows are five
        // preferred rows then one fill row, so the table spanning rows 1 to 5 takes all spare
        // height while the four buttons stack in rows 1 to 4.
        double[][] size = {{f,p}, {p,p,p,p,p,f}};
        JPanel panel = new JPanel(DialogUtilities.newTableLayout(size));
        DialogUtilities.insetBorder(panel);

        panel.add(originLabel,  "0, 0");

        panel.add(scrollableTable,   "0, 1, 0, 5");
        panel.add(moveUpButton,      "1, 1");
        panel.add(moveDownButton,    "1, 2");
        panel.add(formatButton,      "1, 3");
        panel.add(deleteButton,      "1, 4");

        return panel;
    }

    private String getOriginDescription() {
        ValueTableOrigin origin = getSingleValueTable().getOrigin();
        
        // A table without an origin is described by the flowsheet itself.
        if (origin == null) {
            return m_Flowsheet.toString();
        }
        return origin.getFriendlyDescription();
    }

    private JSplitPane createSplitPane() {
        JSplitPane splitPane = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT,
            m_TablePanel,
            m_ScrollableErrorPane);
        splitPane.setResizeWeight(SPLIT_PANE_DIVIDER_LOCATION);
        splitPane.setBorder(null);
        return splitPane;
    }

    private DialogValidationManager createValidationManager() {
        DialogValidationManager vm = new DialogValidationManager();

        // Each change in the problem set shows the error pane if any problems remain and hides it
        // when none do.
        vm.addProblemListener(new ProblemListener() {
            @Override
            public void problemsChanged(ProblemEvent<? extends Problem> evt) {
                if (evt.getProblems().isEmpty()) {
                    hideErrorPane();
                } else {
                    showErrorPane();
                }
            }
        });

        ValueDisplayTableModel model = m_ValueDisplayTable.getValueDisplayTableModel();
        Validator dialogValidator = new MultiProblemTableValidator(model);
        vm.attachValidator(m_ValueDisplayTable, dialogValidator);

        return vm;
    }

    private void hideErrorPane() {
        // Returning early makes repeated calls harmless; a divider size of 0 removes the divider
        // so the table fills the split pane.
        if (!m_ScrollableErrorPane.isVisible()) {
            return;
        }

        m_ScrollableErrorPane.setVisible(false);
        m_SplitPane.setDividerSize(0);
    }

    private void showErrorPane() {
        if (m_ScrollableErrorPane.isVisible()) {
            return;
        }

        m_ScrollableErrorPane.setVisible(true);
        m_SplitPane.setDividerSize(m_DefaultSplitPaneDividerSize);
        // A proportional location of 0.7 gives the table 70% of the split pane's height and the
        // error pane the rest.
        m_SplitPane.setDividerLocation(SPLIT_PANE_DIVIDER_LOCATION);
    }

    private ActionListener createActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String command = evt.getActionCommand();
                // OK commits and then closes; Cancel only closes, so m_Committed stays false.
                if (command.equals("OK")) {
                    commit();
                    dispose();
                } else if (command.equals("Cancel")) {
                    dispose();
                } else {
                    // Only the two labels given to createButtonArea are expected here.
                    throw new RuntimeException("Unexpected command: [" + command + "]");
                }
            }
       };
    }

    private void commit() {
        // On a read-only flowsheet m_Committed stays false, so showDialog returns false even after
        // OK.
        if (!m_Flowsheet.isWritable()) {
            // nothing is committed for a read-only flowsheet
            return;
        }

        // Single-table mode commits the path table's edits, multi-table mode the shared number
        // format; the style is committed in both modes.
        if (isEditingSingleValueTable()) {
            m_ValueDisplayTable.commit();
        } else {
            commitNumberFormat();
        }

        commitStyle();

        m_Flowsheet.setModified();
        m_Committed = true;
    }

    private void commitNumberFormat() {
        PSENumberFormat format = m_NumberFormatComboBox.getSelectedItem();
        // With no format selected, every descriptor keeps its current format.
        if (format == null) {
            return;
        }

        for (ValueTable valueTable : m_ValueTables) {
            commitNumberFormat(valueTable, format);
        }
    }

    /**
     * Each descriptor is rebuilt with the same path and label but the new format, and the whole
     * list is then replaced on the table.
     */
    private void commitNumberFormat(ValueTable valueTable, PSENumberFormat format) {
        List<ModelAttributeDescriptor> newDescriptors = new ArrayList<ModelAttributeDescriptor>();
        for (ModelAttributeDescriptor desc : valueTable.getDescriptors()) {
            newDescriptors.add(new ModelAttributeDescriptor(desc.path, desc.label, format));
        }
        valueTable.setDescriptors(newDescriptors);
    }

    private void commitStyle() {
        for (ValueTable valueTable : m_ValueTables) {
            valueTable.getStyle().apply(m_StyleModel);
        }
    }

    private JTabbedPane createTabbedPane() {
        JTabbedPane tabbedPane = new JTabbedPane();

        // The Values tab is left out only when several tables are edited and all are empty; for
        // example, two empty tables give a dialog with just the Style tab.
        if (isEditingSingleValueTable() || !allTablesAreEmpty()) {
            tabbedPane.add("Values", getValuesComponent());
        }
        tabbedPane.add("Style", m_StylePanel);

        return tabbedPane;
    }

    private boolean allTablesAreEmpty() {
        for (ValueTable valueTable : m_ValueTables) {
            if (!valueTable.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private Component getValuesComponent() {
        if (isEditingSingleValueTable()) {
            return m_SplitPane;
        }

        return NumberFormatDialog.createNumberFormatControlPanel(
            getCombinedNumberFormat(), m_NumberFormatComboBox);
    }

    /**
     * Formats are compared by reference across all descriptors of all tables: descriptors using A,
     * A and A give A, a B appearing after A gives null, and tables with no descriptors at all give
     * null.
     */
    private PSENumberFormat getCombinedNumberFormat() {
        PSENumberFormat combinedFormat = null;

        for (ValueTable valueTable : m_ValueTables) {
            for (ModelAttributeDescriptor desc : valueTable.getDescriptors()) {
                PSENumberFormat format = desc.numberFormat;

                if (combinedFormat == null) {
                    combinedFormat = format;
                } else if (format != combinedFormat) {
                    return null;
                }
            }
        }
        return combinedFormat;
    }

    private void updateEnabled() {
        // A read-only flowsheet disables the path table and makes the style controls non-editable.
        boolean enabled = m_Flowsheet.isWritable();
        if (m_ValueDisplayTable != null) {
            m_ValueDisplayTable.setEnabled(enabled);
        }
        m_StyleController.setEditable(enabled);
    }

    /**
     * Session events call this; validation goes through invokeLaterIfNotOnEdt so that it runs on
     * the event dispatch thread.
     */
    void validateLater() {
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run() {
                // only a single-table editor has a validation manager
                if (m_ValidationManager != null) {
                    m_ValidationManager.validate(true);
                }
            }
        });
    }
}
