/*
 * Runs a modal Swing dialog that edits the unit specifications of one or more units sharing a
 * model, and also serves as a read-only preview of a model's interface. showSpecificationDialog
 * builds a UnitSpecDialogModel, rejects selections it cannot handle or offers to remove
 * specifications, then hands over to createAndShowDialog. That method refuses models with language
 * or interface errors, builds the dialog and lets DialogShower show it and decide whether the
 * edits are applied. Inside the dialog, one MultiUnitSpecification is shared by the subgroup
 * combos, the configuration panel and the specification panels. Its change events refresh the
 * propagation graph and rebuild the panels, and SizeAdjuster re-fits the window afterwards.
 */
package valviza.gpromskit.unitspec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.common.swing.IconUtils;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.gen.Background;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.types.VerticalAlignment;
import valviza.notification.NotificationService;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Handles its own buttons as the ActionListener and listens to the shared MultiUnitSpecification
 * for value and configuration changes.
 */
public class UnitSpecDialog extends JDialog implements ActionListener, MultiUnitSpecificationListener {

    private static final String CANNOT_DISPLAY_DIALOG = "Cannot display dialog";

    private static final String NO_SPECIFICATION_TITLE = "Remove specifications";
    /**
     * Shown when a single unit is selected; the plural text below is used for any other count.
     */
    private static final String NO_SPECIFICATION_CONFIRMATION = "Specifications exist for this UNIT, but the MODEL does not require any.\n\n" +
            "Do you wish to remove the specifications?";
    private static final String NO_SPECIFICATION_PLURAL = "Specifications exist for these UNITs, but the MODEL does not require any.\n\n" +
            "Do you wish to remove the specifications?";

    /**
     * Records how the dialog ended, so DialogShower can read the outcome once the modal setVisible
     * call has returned.
     */
    private static enum CloseMethod {
        NOT_CLOSED,
        OK_PRESSED,
        CANCEL_PRESSED
    }

    /**
     * Stays NOT_CLOSED when the window is closed with no changes, and shouldApplyChanges then
     * returns false.
     */
    private CloseMethod m_CloseMethod = CloseMethod.NOT_CLOSED;
    private final JButton m_Reset = DialogUtilities.createButton("&Reset all");
    private final JButton m_OK = DialogUtilities.createButton("OK");
    private final JButton m_Cancel = DialogUtilities.createButton("Cancel");
    private final JButton m_Help = DialogUtilities.createButton("&Help");
    private final SubgroupCombosController m_SubgroupCombosController;
    private final UnitSpecDialogModel m_DialogModel;
    private final UnitSpecContext m_Context;
    private final UnitSpecPropagationProvider m_PropagationProvider;
    private SpecificationPanel[] m_Panels;
    private BrandingPanel m_North, m_South;
    /**
     * The one specification model that the controller, configuration panel and specification
     * panels all edit and observe.
     */
    private MultiUnitSpecification m_MultiUS;

    /**
     * Ignores value changes and reacts only to configuration changes, which can change the panel
     * layout.
     */
    class SizeAdjuster implements MultiUnitSpecificationListener {

        @Override
        public void valueChange() {
        }

        @Override
        public void configurationChange() {
            // Deferred so the resize runs after the current event is finished and uses the
            // preferred sizes of the rebuilt panels.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    autoSize();
                }
            });
        }
    }

    /**
     * Registered only after the constructor's first autoSize, so that initial sizing is done
     * directly rather than deferred.
     */
    private final SizeAdjuster m_SizeAdjuster = new SizeAdjuster();

    private ConfigurationPanel m_ConfigPanel;

    /**
     * Shows the dialog to edit the specification of the given units.
     *
     * @param resolveHead Project used to resolve the units' model.
     * @param units       Units whose specifications are edited.
     *                    <p/>
     *                    The dialog is not shown if the units' model cannot be
     *                    resolved, or if the units do not share a common model.
     */
    public static boolean showSpecificationDialog(Project resolveHead, List<UnitElement> units) {
        // Every refusal returns false; true can only come from applyUnitSpecification.
        UnitSpecDialogModel dialogModel = UnitSpecDialogModel.create(resolveHead , units);
        if (dialogModel.hasUnresolvedUnitModel()) {
            showUnresolvedUnitModelError();
            return false;
        }
        if (dialogModel.hasNoCommonUnitModel()) {
            showNoCommonUnitModelError();
            return false;
        }
        if (dialogModel.hasUmsWithXmlParseErrors()) {
            showUmsWithParseErrorsError(dialogModel.getUnitModel().getName());
            return false;
        }
        // Checked before the plain empty-interface case, so existing specifications on a model
        // with none to offer can be removed rather than just reported.
        if (dialogModel.hasNoUms() && dialogModel.hasOriginalUs()) {
            return showRemoveExistingSpecificationsDialog(dialogModel);
        }
        if (dialogModel.hasNoUms()) {
            showEmptyUmsError();
            return false;
        }
        // Blocks until the modal dialog closes; changes are applied only when the user confirmed
        // and the flowsheet is writable.
        if (createAndShowDialog(dialogModel)) {
            return dialogModel.applyUnitSpecification();
        }
        return false;
    }

    private static void showUnresolvedUnitModelError() {
        // The message is shown through the notification service by message id, which lets the user
        // dismiss it, unlike the modal error dialogs used by fail.
        failDismissible("UnitSpecDialog_ModelMissing");
    }

    private static void showNoCommonUnitModelError() {
        fail("A dialog cannot be displayed because the selection of Units contains more than one type of MODEL.");
    }

    private static void showUmsWithParseErrorsError(String modelName) {
        fail("The Public Interface of the MODEL is invalid. See the Specification tab in MODEL " + modelName + " for more information.");
    }

    private static boolean showRemoveExistingSpecificationsDialog(UnitSpecDialogModel dialogModel) {
        int result = PSEOptionPane.showConfirmDialog(
                DialogUtilities.getWindowForComponent(null),
                (dialogModel.getUnits().size() == 1) ? NO_SPECIFICATION_CONFIRMATION : NO_SPECIFICATION_PLURAL,
                NO_SPECIFICATION_TITLE,
                JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            // Clearing the working specifications and then applying them removes the
            // specifications from the units.
            dialogModel.clearWorkingUs();
            return dialogModel.applyUnitSpecification();
        }
        return false;
    }

    private static void showEmptyUmsError() {
        failDismissible("UnitSpecDialog_NoUMS");
    }

    /**
     * Always returns false when the dialog is shown, because shouldApplyChanges excludes preview
     * dialogs; the preview only displays.
     */
    public static boolean showPreviewDialog(String title,
                                            final ReadOnlyUms ums,
                                            final ModelEntity unitModel,
                                            final Project project) {
        return createAndShowDialog(UnitSpecDialogModel.createForPreview(title, ums, unitModel, project));
    }

    private static boolean createAndShowDialog(UnitSpecDialogModel dialogModel) {
        // Language problems are checked before interface validation, and either kind of error
        // stops the dialog with a warnings list.
        List<Problem> languageErrors = dialogModel.getUnitModel().getProblems(GrainProblemKind.LANGUAGE);
        if (!languageErrors.isEmpty()) {
            showModelErrorDialog(dialogModel.getUnitModel().getName(), "gPROMS language", languageErrors);
            return false;
        }
        List<Problem> umsErrors =
                new UMSValidator(
                        dialogModel.getUms(), dialogModel.getUnitModel(), dialogModel.getProject()).
                        validateErrorsOnly();
        if (!umsErrors.isEmpty()) {
            showModelErrorDialog(dialogModel.getUnitModel().getName(), "Public Model Interface", umsErrors);
            return false;
        }
        UnitSpecDialog usd = new UnitSpecDialog(dialogModel);
        usd.setIconImages(IconUtils.renderForWindow(dialogModel.getUnitModel().getCachedPMIcon()));

        // The specification arrays are captured before showing, so the close prompt compares
        // against the state at opening.
        return new DialogShower(usd, dialogModel.getOriginalUs(),
                dialogModel.getValidatedUs()).show().shouldApplyChanges();
    }

    private static void showModelErrorDialog(String modelName, String errorType, List<Problem> problems) {
        final String msg = "The dialog for MODEL '" +
                modelName +
                "' cannot be displayed due to " +
                "errors in its " +
                errorType +
                ".";
        PSEOptionPane.showWarningsDialog(
                DialogUtilities.getWindowForComponent(null),
                "Invalid " + errorType,
                msg,
                Problems.extractMessages(problems),
                PSEOptionPane.ONLY_OK_OPTION);
    }

    /**
     * Shows the dialog and handles the window's close button, asking whether to apply changes when
     * edits are pending.
     */
    private static final class DialogShower extends WindowAdapter {
        private static final String[] OPTIONS = {"Apply changes", "Discard changes", "Continue editing"};
        private final UnitSpecDialog m_Dialog;
        private final UnitSpecification[] m_OrigUs;
        private final UnitSpecification[] m_ValidatedUs;

        public DialogShower(UnitSpecDialog unitSpecDialog,
                            UnitSpecification[] origUs,
                            UnitSpecification[] origValidatedUs) {
            m_Dialog = unitSpecDialog;
            // Arrays.copyOf copies the arrays themselves, so later changes to the model's arrays
            // do not alter this baseline.
            m_OrigUs = Arrays.copyOf(origUs, origUs.length);
            m_ValidatedUs = Arrays.copyOf(origValidatedUs, origValidatedUs.length);
        }

        public DialogShower show() {
            // With DO_NOTHING_ON_CLOSE the close button only triggers windowClosing, which decides
            // whether and how the dialog closes.
            m_Dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            m_Dialog.addWindowListener(this);
            m_Dialog.setLocationRelativeTo(DialogUtilities.getWindowForComponent(null));
            // The dialog is modal, so this call returns only after the dialog is disposed.
            m_Dialog.setVisible(true);
            return this;
        }

        public boolean shouldApplyChanges() {
            // For example, pressing OK on a unit in a read-only flowsheet returns false, and
            // nothing is applied.
            return m_Dialog.isWritable() &&
                    !m_Dialog.isPreviewDialog() &&
                    m_Dialog.getCloseMethod() == CloseMethod.OK_PRESSED;
        }

        private boolean isAnyChangeBetweenValidatedUsAndFinalUs() {
            // Compares the specifications validated at opening with the context's current ones,
            // element by element.
            return m_Dialog.isWritable() &&
                    !m_Dialog.isPreviewDialog() &&
                    !Arrays.equals(m_ValidatedUs, m_Dialog.m_Context.us);
        }

        @Override
        public void windowClosing(WindowEvent e) {
            // The prompt appears only when no button has closed the dialog and there are unapplied
            // edits; otherwise the current close method is kept, which is NOT_CLOSED for a plain
            // close.
            if (m_Dialog.getCloseMethod() == CloseMethod.NOT_CLOSED && isAnyChangeBetweenValidatedUsAndFinalUs()) {
                int choice = PSEOptionPane.showOptionDialog(
                        DialogUtilities.getWindowForComponent(null),
                        "Apply changes to the specifications?",
                        m_Dialog.getTitle(),
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        OPTIONS,
                        OPTIONS[0]);
                // The three options map to indices 0, 1 and 2, so YES means apply, NO means
                // discard and CANCEL means keep editing. There is no default branch, so any other
                // result also leaves the dialog open.
                switch (choice) {
                    case JOptionPane.YES_OPTION:
                        m_Dialog.closeDialog(CloseMethod.OK_PRESSED);
                        break;
                    case JOptionPane.NO_OPTION:
                        m_Dialog.closeDialog(CloseMethod.CANCEL_PRESSED);
                        break;
                    case JOptionPane.CANCEL_OPTION:
                        break;
                }
            } else {
                m_Dialog.closeDialog(m_Dialog.getCloseMethod());
            }
        }
    }

    protected final void closeDialog(CloseMethod method) {
        // Set before dispose, so the outcome is in place when the blocked setVisible returns in
        // DialogShower.
        m_CloseMethod = method;
        dispose();
    }

    protected final CloseMethod getCloseMethod() {
        return m_CloseMethod;
    }

    private UnitSpecDialog(UnitSpecDialogModel dialogModel) {
        super(DialogUtilities.getWindowForComponent(null), dialogModel.getTitle(), DEFAULT_MODALITY_TYPE);
        m_DialogModel = dialogModel;
        // A preview has no flowsheet, so the propagation provider gets null for it.
        m_PropagationProvider =
                new UnitSpecPropagationProvider(
                        dialogModel.getUnits(),
                        dialogModel.getUnitModel(),
                        dialogModel.isModelForPreview() ? null : dialogModel.getFlowsheetModel(),
                        dialogModel.getProject());
        m_Context =
                new UnitSpecContext(
                        dialogModel.getUnitModel(),
                        dialogModel.getProject(),
                        dialogModel.getUms(),
                        dialogModel.getWorkingUs(),
                        m_PropagationProvider);
        // Runs before MultiUnitSpecification is built, so the propagation graph starts from the
        // working specifications.
        updateSpecificationsInPropagationGraph();
        m_MultiUS = new MultiUnitSpecification(m_Context);
        m_SubgroupCombosController = new SubgroupCombosController(dialogModel.getUms(), m_MultiUS);
        m_ConfigPanel = ConfigurationPanelBuilder.build(m_MultiUS, m_SubgroupCombosController);
        JPanel buttonPanel = createButtonPanel(dialogModel.getUms());
        m_North = new BrandingPanel(SwingConstants.NORTH);
        m_South = new BrandingPanel(SwingConstants.SOUTH);
        m_North.setMainComponent(m_ConfigPanel);
        m_South.setMainComponent(buttonPanel);
        for (Logo logo : dialogModel.getUms().getLogo()) {
            // Logos aligned to the bottom go to the south panel; every other alignment goes to the
            // north panel.
            BrandingPanel panel = logo.getPanel() == VerticalAlignment.BOTTOM ? m_South : m_North;
            panel.addLogo(logo);
        }
        m_Panels = SpecificationPanel.constructPanels(m_Context, m_MultiUS, m_SubgroupCombosController);
        // Editing is enabled only when isWritable holds, so units in a read-only flowsheet are
        // shown but cannot be changed.
        m_ConfigPanel.setEnabled(isWritable());
        for(SpecificationPanel panel : m_Panels) {
            panel.setEnabled(isWritable());
        }
        Container main = getContentPane();
        main.setLayout(new BorderLayout());
        main.add(m_North, BorderLayout.NORTH);
        main.add(m_South, BorderLayout.SOUTH);
        JPanel tabPanePanel = new JPanel(new BorderLayout());
        // A single panel is shown without tabs, inside a scroll pane limited to 800 by 600.
        if (m_Panels.length == 1) {
            JScrollPane scrollPane = new JScrollPane(m_Panels[0]);
            scrollPane.setMaximumSize(new Dimension(800, 600));
            main.add(scrollPane, BorderLayout.CENTER);
        } else {
            JTabbedPane tabPane = createTabbedPane(dialogModel.getUnits());
            tabPanePanel.add(tabPane);
            main.add(tabPanePanel, BorderLayout.CENTER);
            // The indent is the first tab component's inset plus the look-and-feel content border
            // inset plus 4 pixels. For example, 1 and 2 on the left give a left indent of 7.
            Insets in = ((JComponent)tabPane.getComponent(0)).getInsets();
            Insets in2 = UIManager.getInsets("TabbedPane.contentBorderInsets");
            if (in != null && in2 != null) {
                // Line the configuration panel up with the content of the tabs
                DialogUtilities.insetBorder(m_ConfigPanel, 0, in.left + in2.left + 4, 0, in.right + in2.right + 4);
            }
        }
        getRootPane().setDefaultButton(m_OK);
        m_Reset.setEnabled(isWritable());
        for (Background bg : dialogModel.getUms().getBackground()) {
            Color background = ColourUtilities.parse(bg.getColour());
            // A bottom background colours the south logo area, and also the tab area when the
            // south panel colours its whole background; any other alignment colours the north logo
            // area.
            if (bg.getPanel() == VerticalAlignment.BOTTOM) {
                m_South.setLogoBackground(background);
                if(m_South.isWholeBackgroundColoured()) {
                    tabPanePanel.setBackground(background);
                }
            } else {
                m_North.setLogoBackground(background);
            }
        }
        // The dialog is registered before SizeAdjuster, so it refreshes the panels for a
        // configuration change before the deferred resize is queued.
        m_MultiUS.addUnitSpecificationListener(this);
        autoSize();
        m_MultiUS.addUnitSpecificationListener(m_SizeAdjuster);
        DialogUtilities.registerEscapeAction(this, this);
    }

    protected final boolean isPreviewDialog() {
        return m_DialogModel.isModelForPreview();
    }

    protected final boolean isWritable() {
        // A preview counts as writable, and the short-circuit means a preview never asks for its
        // flowsheet model, which is null.
        return isPreviewDialog() || m_DialogModel.getFlowsheetModel().isWritable();
    }


    private JPanel createButtonPanel(ReadOnlyUms ums) {
        // The Help button is added only when the interface defines model help; the order OK,
        // Cancel, Reset, Help sets the layout order.
        final JButton allButtons[] = ums.getModelHelp() == null ?
                new JButton[]{m_OK, m_Cancel, m_Reset} :
                new JButton[]{m_OK, m_Cancel, m_Reset, m_Help};
        for (JButton btn : allButtons) {
            btn.setMinimumSize(DialogUtilities.DEFAULT_BUTTON_SIZE);
            btn.addActionListener(this);
        }
        JPanel result = DialogUtilities.createButtonArea(allButtons, 0);
        result.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
        return result;
    }

    private JTabbedPane createTabbedPane(final List<UnitElement> units) {
        JTabbedPane tabPane = null;
        tabPane = new JTabbedPane(SwingConstants.BOTTOM);
        addSpecificationPanels(m_Panels, tabPane);
        if (!units.isEmpty()) {
            // Reopens on the tab the first unit last used; if no title matches, the default first
            // tab stays selected.
            final String tab = units.get(0).getLastSpecificationTab();
            for (int index = 0; tabPane.getTabCount() != index; ++index) {
                if (tabPane.getTitleAt(index).equals(tab)) {
                    tabPane.setSelectedIndex(index);
                    break;
                }
            }
            // Added after the selection is restored, so restoring the saved tab does not write it
            // back to the units.
            tabPane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evt) {
                    final JTabbedPane source = (JTabbedPane) evt.getSource();
                    for (final Iterator<UnitElement> ii = units.iterator(); ii.hasNext(); ) {
                        final UnitElement unit = ii.next();
                        // Every selected unit records the same tab title, so the next dialog for
                        // any of them opens on that tab.
                        unit.setLastSpecificationTab(source.getTitleAt(source.getSelectedIndex()));
                    }
                }
            });
            return tabPane;
        } else {
            return tabPane;
        }
    }

    private static boolean addSpecificationPanels(SpecificationPanel[] panels, JTabbedPane tabbedPane) {
        for (SpecificationPanel panel : panels) {
            // A null or empty panel name gets the title "Specification".
            String tabTitle = getSpecificationTabTitle(panel.getName());
            tabbedPane.addTab(tabTitle, null, new JScrollPane(panel), panel.getDescription());
        }
        return true;
    }

    private static String getSpecificationTabTitle(String umsTabName) {
        return (umsTabName == null || umsTabName.isEmpty()) ?
                "Specification" :
                umsTabName;
    }

    private void autoSize() {
        final Rectangle oldBounds = getBounds();
        // The window is packed only while hidden; once it is shown, resizing works from its
        // current bounds and the new preferred size.
        if (!isVisible()) {
            pack();
        }
        setBounds(DialogUtilities.resizeInScreen(oldBounds, getPreferredSize(), 85));
    }

    private void updateSpecificationsInPropagationGraph() {
        // Names are kept parallel to the specification array; in a preview no unit exists, so each
        // name is an empty string.
        final String[] unitNames = new String[m_Context.us.length];
        for (int ii = 0; ii < m_Context.us.length; ++ii) {
            final UnitElement unit = getUnitForSpecification(m_Context.us[ii]);
            unitNames[ii] = unit != null ? unit.getName() : "";
        }
        // Called at construction and after every value or configuration change, so the propagation
        // graph follows the edits.
        m_PropagationProvider.updateUnitSpecifications(unitNames, m_Context.us);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == m_Reset) {
            m_SubgroupCombosController.reset();
        } else if (evt.getSource() == m_OK) {
            // The close is queued after the focus request, so events the request triggers, such as
            // an editor losing focus, are handled before disposal.
            m_OK.requestFocusInWindow();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    closeDialog(CloseMethod.OK_PRESSED);
                }
            });
        } else if (evt.getSource() == m_Cancel) {
            closeDialog(CloseMethod.CANCEL_PRESSED);
        } else if (evt.getSource() == this.getRootPane()) {
            closeDialog(CloseMethod.CANCEL_PRESSED);
        } else if (evt.getSource() == m_Help) {
            final String name = "Launch help";
            // The help action resolves the model help against the project that owns the unit
            // model.
            final Project unitProject = m_Context.unitModel.getProject();
            final ModelHelp modelHelp = m_SubgroupCombosController.getUMS().getModelHelp();
            final ShowModelHelpAction action = new ShowModelHelpAction(name, unitProject, modelHelp,
                    this, "Help for " + m_Context.unitModel.getName());
            action.doAction();
        } else {
            // Reports any action event not matched above, rather than ignoring it.
            ErrorService.error("Unhandled action event: " + evt);
        }
    }

    private static void fail(String message) {
        // Beeps before the error dialog, as failDismissible does before its notification.
        Toolkit.getDefaultToolkit().beep();
        PSEOptionPane.showMessageDialog(
                DialogUtilities.getWindowForComponent(null),
                message,
                CANNOT_DISPLAY_DIALOG,
                JOptionPane.ERROR_MESSAGE);
    }

    private static void failDismissible(final String dismissibleMessageID) {
        Toolkit.getDefaultToolkit().beep();
        final NotificationService ns = ServiceLocator.get(NotificationService.class);
        ns.notify(dismissibleMessageID);
    }

    /**
     * Finds the unit by identity, using the index of the specification in the context array to
     * index the unit list. It throws if the specification is not in that array and returns null
     * for a preview, which has no units.
     */
    private UnitElement getUnitForSpecification(UnitSpecification unitSpec) {
        if (isPreviewDialog()) {
            return null;
        }
        for (int ii = 0; ii < m_Context.us.length; ++ii) {
            if (unitSpec == m_Context.us[ii]) {
                return m_DialogModel.getUnits().get(ii);
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Plain value edits only refresh propagation; the panel layout is left unchanged.
     */
    public void valueChange() {
        updateSpecificationsInPropagationGraph();
    }

    public void configurationChange() {
        updateDialog();
        updateSpecificationsInPropagationGraph();
    }

    private void updateDialog() {
        // The combos are refreshed first because the configuration rows are built from the
        // controller's state.
        m_SubgroupCombosController.initSubgroupCombos();
        m_ConfigPanel.setRows(ConfigurationPanelBuilder.buildEditorRowData(m_MultiUS, m_SubgroupCombosController));
        for (final SpecificationPanel panel : m_Panels) {
            panel.initialise();
        }
    }

    /**
     * Removes both listeners, so the shared specification model no longer calls back into a
     * disposed dialog.
     */
    @Override
    public void dispose() {
        m_MultiUS.removeUnitSpecificationListener(this);
        m_MultiUS.removeUnitSpecificationListener(m_SizeAdjuster);
        super.dispose();
    }
}
