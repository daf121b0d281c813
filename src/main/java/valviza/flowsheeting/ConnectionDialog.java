/*
 * Shows a modal dialog for creating or editing a connection between two connection points. The
 * "Connection" tab holds a ConnectionDetailsPanel and the "Style" tab holds a ConnectionStylePanel
 * backed by a ConnectionDisplayModel. The static entry points build the dialog and block in
 * showDialog until it closes. After OK, a UnitConnection is assembled from the details panel's
 * connection plus any style overrides that are checked. One DialogValidationManager, seeded with a
 * compatibility validator computed once at construction, supplies the tip pane and is given the OK
 * button. A flowsheet that is not writable turns the dialog read-only with only a Close button.
 */
package valviza.flowsheeting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.views.connectiontype.ConnectionStylePanel;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.TristateCheckBox;
import valviza.util.gui.ValidationPane;
import valviza.util.gui.Validator;

public class ConnectionDialog extends JDialog implements ActionListener {


    /**
     * The width is fixed at 120, and the height is the preferred height of a throwaway button with
     * short text, so all three buttons share the look-and-feel's normal button height.
     */
    private static final Dimension BUTTON_DIMENSIONS = new Dimension(120, new JButton("MXSZ").getPreferredSize().height);

    private final ConnectionDetailsPanel m_ConnectionPanel;
    private final ConnectionStylePanel m_StylePanel;
    private final DialogValidationManager m_ValidationManager;
    private final JEditorPane m_TipPane;
    private final JButton m_AdvancedToggleButton = new JButton(""),
            m_CancelBtn = new JButton(new DisposeWindowAction("Cancel")),
            m_OkBtn = new JButton("OK");
    /**
     * Set only by the OK handler and reset in showDialog before the dialog is shown. It is read
     * after the modal setVisible returns, to decide whether a connection is built.
     */
    private boolean m_OKClicked = false;


    /**
     * Checks the compatibility of the two points once, in its constructor, so getProblems returns
     * the same list on every call. hasErrors decides the tip pane's display limit and is passed to
     * the details panel.
     */
    private static final class StaticValidator implements Validator {
        private final List<Problem> m_Problems;

        public StaticValidator(ModelEntity flowsheetModel, ConnectionPoint cp1, ConnectionPoint cp2) {
            // A temporary connection used only to query compatibility against the flowsheet; it is
            // never returned.
            final UnitConnection dummy = new UnitConnection(cp1, cp2);
            final List<String> errors = dummy.getCompatibilityErrors(flowsheetModel);
            final List<Problem> issues = dummy.getCompatibilityIssues(flowsheetModel);
            m_Problems = new ArrayList<Problem>(errors.size() + issues.size());

            for (String err : errors) {
                // Plain error strings are wrapped as ERROR problems with advice appended. They
                // come first, followed by the issues, which are already Problems and are added
                // unchanged.
                m_Problems.add(Problems.newError(err + "\nEither delete the connection or fix this problem elsewhere."));
            }

            m_Problems.addAll(issues);
        }

        @Override
        public Collection<Problem> getProblems() {
            return m_Problems;
        }

        public boolean hasErrors() {
            // Counts ERROR severity from either source, including any ERROR that
            // getCompatibilityIssues returns, not only the wrapped strings.
            return Problems.containsSeverity(m_Problems, Problem.Severity.ERROR);
        }
    }


    /**
     * Delegates entirely to the style panel's editor for several connections; no ConnectionDialog
     * is created on this path.
     */
    public static Collection<UnitConnection> showConnectionSytleDialog(Window parent, ModelEntity flowsheet, Collection<UnitConnection> conns) {
        return ConnectionStylePanel.showEditDialog(parent, flowsheet, conns);
    }


    /**
     * Returns null when the dialog is cancelled and also when the edited result everythingEquals
     * the original. In both cases the caller receives null and has nothing to apply.
     */
    public static UnitConnection showConnectionDialog(Window window, ModelEntity flowsheetModel, UnitConnection existingConn) {
        final ConnectionPoint cp1 = existingConn.getPoint1();
        final ConnectionPoint cp2 = existingConn.getPoint2();

        ConnectionDialog connDlg = new ConnectionDialog(window, flowsheetModel, cp1, cp2, existingConn);
        final UnitConnection result = connDlg.showDialog(window);

        if (existingConn.everythingEquals(result)) {
            // logically the result connection is equal to the original, so return null from this method
            return null;
        } else {
            return result;
        }

    }


    /**
     * Creating a new connection: no existing connection is passed. The result is null when the
     * dialog is cancelled.
     */
    public static UnitConnection showConnectionDialog(Window parent, ModelEntity flowsheetModel, ConnectionPoint cp1, ConnectionPoint cp2) {
        ConnectionDialog connDlg = new ConnectionDialog(parent, flowsheetModel, cp1, cp2, null);
        return connDlg.showDialog(parent);
    }


    /**
     * The static validator is built first because both the tip pane and the details panel read its
     * hasErrors. The validation manager must exist before the panel receives it. Layout precedes
     * initControls, and pack comes last so sizes reflect the final contents.
     */
    private ConnectionDialog(Window parent, ModelEntity flowsheetModel, ConnectionPoint cp1, ConnectionPoint cp2, UnitConnection existingConnection) {
        super(parent, "Connection details", DEFAULT_MODALITY_TYPE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        final StaticValidator staticValidator = new StaticValidator(flowsheetModel, cp1, cp2);
        m_ValidationManager = new DialogValidationManager();
        m_ValidationManager.setAcceptanceControl(m_OkBtn);
        m_ValidationManager.addYieldingValidator(staticValidator);

        m_TipPane = createTipPane(m_ValidationManager, staticValidator);
        m_ConnectionPanel = new ConnectionDetailsPanel(flowsheetModel, cp1, cp2, existingConnection, m_ValidationManager, staticValidator.hasErrors());
        // The style model takes varargs, so an existing connection becomes a one-element array,
        // and creating a new one passes an empty array.
        final UnitConnection[] connArray = existingConnection == null ? new UnitConnection[0] : new UnitConnection[] {existingConnection};
        m_StylePanel = new ConnectionStylePanel(
            new ConnectionDisplayModel(flowsheetModel, getPortIfResolved(cp1, cp2), connArray)
        );

        layOutContent();
        initControls(flowsheetModel);
        pack();
    }


    private void layOutContent() {
        final JTabbedPane tabbedPane = createTabbedPane(m_ConnectionPanel, m_StylePanel, m_AdvancedToggleButton);
        final Box buttonBox = createButtonPanel(m_AdvancedToggleButton, m_OkBtn, m_CancelBtn);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(createBottomPanel(m_TipPane, buttonBox), BorderLayout.SOUTH);
    }


    private void initControls(ModelEntity flowsheetModel) {
        // If the panel starts in advanced mode, the button is then disabled, overriding the
        // enabled state updateAdvancedButton just gave it.
        updateAdvancedButton();
        if (m_ConnectionPanel.isAdvancedMode()){
            m_AdvancedToggleButton.setEnabled(false);
        }

        listenUponButtons();

        // Applied last so that read-only settings override the enabled states set above.
        if (!flowsheetModel.isWritable()) {
            makeReadOnly();
        }
    }


    private static JEditorPane createTipPane(DialogValidationManager vm, StaticValidator staticValidator) {
        final ValidationPane result = vm.createErrorPane();
        result.setPreferredSize(new Dimension(500, 50));
        DialogUtilities.insetBorder(result);

        // Without compatibility errors the pane shows one problem at a time; with errors, its
        // limit is left unchanged.
        if (!staticValidator.hasErrors()) {
            result.setDisplayLimit(1);
        }

        return result;
    }


    private static JTabbedPane createTabbedPane(JComponent connectionTabContent, JComponent styleTabContent, final JButton advancedToggleButton) {
        final JTabbedPane tabPane = new JTabbedPane();

        tabPane.addTab("Connection", connectionTabContent);
        tabPane.addTab("Style", styleTabContent);
        // The toggle only affects the Connection tab (index 0), so it is hidden while the Style
        // tab is selected.
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedToggleButton.setVisible(tabPane.getSelectedIndex() == 0);
            }
        });

        return tabPane;
    }


    private static JPanel createBottomPanel(JEditorPane tipPane, Box buttonBox) {
        final JScrollPane scroll = new JScrollPane(tipPane);
        scroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(scroll, BorderLayout.CENTER);
        bottomPanel.add(buttonBox, BorderLayout.SOUTH);
        return bottomPanel;
    }


    private static Box createButtonPanel(JButton advanced, JButton ok, JButton cancel) {
        // OK and Cancel are 10 pixels narrower than Advanced (110 against 120). Setting both
        // minimum and preferred size stops BoxLayout from shrinking them.
        final Dimension reducedSize = new Dimension(BUTTON_DIMENSIONS.width - 10, BUTTON_DIMENSIONS.height);
        setMinimumAndPreferredSize(advanced, BUTTON_DIMENSIONS);
        setMinimumAndPreferredSize(ok, reducedSize);
        setMinimumAndPreferredSize(cancel, reducedSize);

        final Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.add(advanced);
        // The glue pushes OK and Cancel to the right edge and leaves Advanced on the left; a
        // 6-pixel strut separates OK from Cancel.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(ok);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(cancel);

        DialogUtilities.insetBorder(buttonBox);
        return buttonBox;
    }


    private static void setMinimumAndPreferredSize(JComponent comp, Dimension dimension) {
        comp.setMinimumSize(dimension);
        comp.setPreferredSize(dimension);
    }

    /**
     * The first point's port wins. The result is null when neither point is resolved, which
     * ConnectionDisplayModel accepts.
     */
    private static PortElement getPortIfResolved(ConnectionPoint cp1, ConnectionPoint cp2) {
        PortElement port = cp1.getPortElementIfResolved();
        if (port == null) {
            port = cp2.getPortElementIfResolved();
        }
        return port;
    }


    private void listenUponButtons() {
        m_AdvancedToggleButton.addActionListener(this);
        m_OkBtn.addActionListener(this);
        // Enter presses OK, and Escape runs the Cancel button's dispose action.
        getRootPane().setDefaultButton(m_OkBtn);
        DialogUtilities.registerEscapeAction(this, m_CancelBtn.getAction());
    }


    /**
     * Disposing after marking OK ends the modal setVisible call inside showDialog, which then
     * reads the flag.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_OkBtn) {
            m_OKClicked = true;
            dispose();
        }
        if (evt.getSource() == m_AdvancedToggleButton) {
            toggleAdvanced();
        }
    }


    private void toggleAdvanced() {
        m_ConnectionPanel.toggleAdvanced();
        // Validation is re-run immediately, so the tip pane and OK button match the fields of the
        // new mode.
        m_ValidationManager.validate(true);
        updateAdvancedButton();
        // The panel's contents change with the mode, so the window is laid out again.
        invalidate();
        validate();
        repaint();
    }


    /**
     * In basic mode the button is enabled only when the panel shows some editor; in advanced mode
     * it always offers the way back.
     */
    private void updateAdvancedButton() {
        if (m_ConnectionPanel.isAdvancedMode()) {
            m_AdvancedToggleButton.setEnabled(true);
            m_AdvancedToggleButton.setText("<< Basic");
        } else {
            m_AdvancedToggleButton.setEnabled(m_ConnectionPanel.isAnyEditorShown());
            m_AdvancedToggleButton.setText("Advanced >>");
        }
    }


    /**
     * Releases the details panel on every close path. After OK this runs twice: once in the
     * handler and once in showDialog.
     */
    public void dispose() {
        m_ConnectionPanel.dispose();
        super.dispose();
    }


    /**
     * setVisible blocks because the dialog is modal. The dispose that follows also covers closing
     * through the window frame.
     */
    private UnitConnection showDialog(Window parent) {
        setLocationRelativeTo(parent);

        m_OKClicked = false;
        setVisible(true);
        dispose();

        if (m_OKClicked) {
            return createConnection();
        } else {
            return null;
        }
    }


    /**
     * Copies name, points, iterators and segments from the details panel and adds thickness or
     * colour only where that override state is CHECKED. For example, thickness CHECKED at 3 with
     * colour INDETERMINATE gives thickness 3 and colour null.
     */
    private UnitConnection createConnection() {
        final UnitConnection uncolouredConnection = m_ConnectionPanel.createConnection();
        final ConnectionDisplayModel display = (ConnectionDisplayModel) m_StylePanel.getModel();

        final UnitConnection result = new UnitConnection(
            uncolouredConnection.getName(),
            uncolouredConnection.getPoint1(),
            uncolouredConnection.getPoint2(),
            uncolouredConnection.getIterators(),
            uncolouredConnection.getSegments(),
            display.getLinkThicknessOverrideState() == TristateCheckBox.State.CHECKED ? display.getLinkThickness() : null,
            display.getLinkColourOverrideState()    == TristateCheckBox.State.CHECKED ? display.getLinkColour() : null
        );

        return result;
    }


    /**
     * Hides OK and makes the relabelled Close button the default, so Enter closes without
     * producing a connection.
     */
    private void makeReadOnly() {
        m_AdvancedToggleButton.setEnabled(false);
        m_StylePanel.setEditable(false);
        m_ConnectionPanel.makeReadOnly();
        m_OkBtn.setVisible(false);
        m_CancelBtn.setText("Close");
        getRootPane().setDefaultButton(m_CancelBtn);
    }
}
