/*
 * Provides a wizard step in which the UMS's model help is set to one of three modes: hidden, an
 * internal HTML help text, or an external document URL. A combo box picks the mode; each change
 * removes and rebuilds the details panel, and creates or clears the ModelHelp object on the UMS
 * under construction. Edits in the text area or URL field arrive through the DocumentListener
 * callbacks, are escaped and written straight into the ModelHelp content. An HTML preview shows
 * the same text with path macros expanded against the project directory. Existing help in the UMS
 * is loaded into the fields and the combo before the item listener is attached.
 */
package valviza.gpromskit.unitspec.builder;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.html.HTMLPaneBuilder;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.types.ModelHelpDisplayType;
import valviza.gpromskit.util.PathMacro;
import valviza.gpromskit.util.PathMacroInsertButton;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;

/**
 * Power Users can push some Model Help to the User.
 *
 */
public class HelpStep extends UMSBuilderStep implements DocumentListener, ItemListener {

    private static final String SELECT_DOCUMENT_TEXT = "Select external help document";
    private static final String TITLE = "Define model help";
    private static final String DESCRIPTION = "Provide brief guidance for users of the model.";
    /**
     * The combo holds these exact String instances, so switchDetailsPanel and isExternalSelected
     * can compare the selection with == by reference.
     */
    private static final String NONE_OPTION = " Is hidden ";
    private static final String SHOW_INTERNAL_OPTION = " Opens a help window ";
    private static final String LAUNCH_EXTERNAL_OPTION = " Launches an external document ";
    private static final String[] LAUNCH_OPTIONS = {
        NONE_OPTION,
        SHOW_INTERNAL_OPTION,
        LAUNCH_EXTERNAL_OPTION};
    private JComboBox m_DisplayCombo;
    private JPanel m_MainPanel = null;
    private JTextField m_URL = null;
    private JTextArea m_HelpText = null;
    private JPanel m_DetailsPanel;
    /**
     * Shared by both detail panels; only updateText sets its content.
     */
    private JEditorPane m_Preview = HTMLPaneBuilder.createHtmlPane().scrollWithCaret(false).build();
    /**
     * TableLayout constraint for columns 0 to 4 of row 2, so the details panel spans the full
     * width below the combo.
     */
    private String m_DetailsPanelPosition;

    public HelpStep(UMSBuilderModel builderModel) {
        super(TITLE, DESCRIPTION, builderModel);
    }

    @Override
    protected void initStep() {
        buildMainPanel();
        add(m_MainPanel);
    }

    /**
     * Every edit to either field, including setText calls, ends in updateText, which reads only
     * the field for the selected mode.
     */
    @Override
    public void insertUpdate(DocumentEvent evt) {
        updateText();
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        updateText();
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        updateText();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act, because JComboBox also fires DESELECTED for the previous item,
        // which would rebuild the panel a second time.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            switchDetailsPanel();
        }
    }

    private ModelHelp getModelHelp() {
        return getBuilderModel().getUMSUnderConstruction().getModelHelp();
    }

    private void buildMainPanel() {
        m_DisplayCombo = new JComboBox(LAUNCH_OPTIONS);
        m_URL = new JTextField();
        m_HelpText = new JTextArea();
        m_HelpText.setLineWrap(true);
        m_HelpText.setWrapStyleWord(true);

        m_Preview.setOpaque(false);

        m_URL.getDocument().addDocumentListener(this);
        // Both documents report to this step, so loading existing help with setText below already
        // triggers updateText.
        m_HelpText.getDocument().addDocumentListener(this);

        JLabel helpLabel = new JLabel("The help button: ");

        // Columns are label, gap, combo, gap, filler; rows are the combo row, a gap and the
        // details area. In TableLayout -2 means preferred size and -1 fills the remaining space.
        m_MainPanel = new JPanel(new TableLayout(new double[][]{
                    {-2, 6, -2, 6, -1},
                    {-2, 6, -1}}));
        m_MainPanel.add(helpLabel, "0, 0");
        m_MainPanel.add(m_DisplayCombo, "2, 0");

        m_DetailsPanelPosition = "0, 2, 4, 2";

        // Existing help selects the internal or external option; without it the combo keeps its
        // first item, so the step opens in hidden mode.
        if (getModelHelp() != null) {
            boolean isExternal = getModelHelp().getDisplay() == ModelHelpDisplayType.EXTERNAL;
            String text = StringUtils.unescapeHTMLTags(getModelHelp().getContent());
            if (text != null) {
                (isExternal ? m_URL : m_HelpText).setText(text);
            }
            m_DisplayCombo.setSelectedItem(isExternal ? LAUNCH_EXTERNAL_OPTION : SHOW_INTERNAL_OPTION);
        }

        // Called directly because the item listener is added only afterwards; this builds the
        // first panel and, in hidden mode, sets the UMS help to null.
        switchDetailsPanel();

        m_DisplayCombo.addItemListener(this);
    }

    private void switchDetailsPanel() {
        if (m_DetailsPanel != null) {
            m_MainPanel.remove(m_DetailsPanel);
            m_DetailsPanel = null;
        }

        // Hidden mode removes the ModelHelp from the UMS, so text typed earlier survives only in
        // the fields and is written back once a visible mode is chosen again.
        if (NONE_OPTION == m_DisplayCombo.getSelectedItem()) {
            getBuilderModel().getUMSUnderConstruction().setModelHelp(null);
            m_MainPanel.repaint();
            return;
        }

        // A visible mode needs a ModelHelp before updateText writes into it, so an empty one is
        // created first.
        if (getModelHelp() == null) {
            getBuilderModel().getUMSUnderConstruction().setModelHelp(new ModelHelp());
        }
        getModelHelp().setDisplay(isExternalSelected() ? ModelHelpDisplayType.EXTERNAL : ModelHelpDisplayType.INTERNAL);
        updateText();

        m_DetailsPanel = createDetailArea();
        m_MainPanel.add(m_DetailsPanel, m_DetailsPanelPosition);

        revalidate();
        repaint();
    }

    private JPanel createDetailArea() {
        return isExternalSelected()
                ? createExternalPanel()
                : createInternalPanel();
    }

    private JPanel createInternalPanel() {
        JLabel heading = new JLabel("Help text: (Basic HTML-4 is supported. Links will open in an external browser.)");
        JScrollPane helpEditScroll = new JScrollPane(m_HelpText);
        JButton insertButton = createInsertButton(m_HelpText);
        JLabel previewLabel = new JLabel("Preview:");
        JScrollPane previewScroll = new JScrollPane(m_Preview);

        // The editor gets 65% and the preview 35% of the height left after fixed rows; the insert
        // button shares the row of the preview label.
        JPanel panel = new JPanel(new TableLayout(new double[][]{
                    {18, -1, 6, -2, 18},
                    {6, -2, -2, 6, 0.65, 6, -2, 6, 0.35, 6}}));
        panel.add(heading, "0, 1, 1, 1");
        panel.add(helpEditScroll, "1, 4, 3, 4");
        panel.add(insertButton, "3, 6");
        panel.add(previewLabel, "0, 6, 1, 6, L, B");
        panel.add(previewScroll, "1, 8, 3, 8");
        return panel;
    }

    private JPanel createExternalPanel() {
        JLabel heading = new JLabel("URL:");
        JButton insertButton = createInsertButton(m_URL);
        JButton browseButton = createBrowseForFileButton();
        JLabel previewLabel = new JLabel("Preview:");
        JScrollPane previewScroll = new JScrollPane(m_Preview);

        JPanel panel = new JPanel(new TableLayout(new double[][]{
                    {-2, 6, -1, 6, -2, 6, -2},
                    {6, -2, 6, -2, 80,}}));
        panel.add(heading, "0, 1");
        panel.add(m_URL, "2, 1");
        panel.add(insertButton, "4, 1");
        panel.add(browseButton, "6, 1");
        panel.add(previewLabel, "0, 3, 6, 3");
        panel.add(previewScroll, "2, 4, 6, 4");
        return panel;
    }

    /**
     * Each panel's button is bound to its own editor, either the help text area or the URL field.
     */
    private JButton createInsertButton(JTextComponent editor) {
        return new PathMacroInsertButton("Insert location", editor);
    }

    private JButton createBrowseForFileButton() {
        final String key = "umsWizard.BrowseForFile.";
        AbstractResourceInitialisedAction action
                = new AbstractResourceInitialisedAction(key) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The chooser comes from ServiceLocator, so it is reconfigured on each
                        // use: title and button text are set, existing filters are cleared and it
                        // starts in the project's parent directory.
                        PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
                        dialog.reconfigure("Browse for file...", "Select");
                        dialog.resetChoosableFileFilters();
                        dialog.setCurrentDirectory(getBuilderModel().getProjectParentDirectory());
                        URL url = dialog.chooseFileToRead();
                        if (url != null) {
                            setURL(url);
                        }
                    }
                };
        return new JButton(action);
    }

    /**
     * When the file lies under the project directory and the user agrees, the URL is stored as the
     * project-directory macro plus the rest of the path. The prefix test is case-insensitive and
     * includes a trailing separator, so /work/proj2 is not taken as inside /work/proj. For
     * /work/proj and /work/proj/doc/help.html, the macro name is followed by /doc/help.html.
     */
    private void setURL(URL url) {
        File file = FileUtilities.getDecodedPathAsFile(url);
        String urlText = url.toString();
        File projectDir = getBuilderModel().getProjectParentDirectory();
        if (projectDir != null) {
            String projectDirPath = projectDir.getAbsolutePath();
            String filePath = file.getAbsolutePath();
            String prefix = projectDirPath.endsWith(File.separator) ? projectDirPath : projectDirPath + File.separator;
            if (filePath.toUpperCase().startsWith(prefix.toUpperCase())) {
                if (JOptionPane.YES_OPTION == PSEOptionPane.showConfirmDialog(
                        this,
                        "Store the path relative to the Project directory?\n\n"
                        + "Clicking 'No' will store an absolute path, which will stop working if the project's directory is moved.",
                        SELECT_DOCUMENT_TEXT,
                        JOptionPane.YES_NO_OPTION)) {
                    urlText = PathMacro.PROJECT_DIR.getMacroName()
                            + filePath.substring(projectDirPath.length());
                }
            }
        }
        // Setting the field fires the document listener, which pushes the text into the model help
        // and the preview.
        m_URL.setText(urlText);
    }

    private boolean isExternalSelected() {
        return LAUNCH_EXTERNAL_OPTION == m_DisplayCombo.getSelectedItem();
    }

    /**
     * Stores the selected field's text HTML-escaped in the ModelHelp, and shows the raw text with
     * macros expanded in the preview; a ModelHelp must already exist on the UMS.
     */
    private void updateText() {
        String text = (isExternalSelected() ? m_URL : m_HelpText).getText();
        getModelHelp().setContent(StringUtils.escapeHTMLTags(text));
        File projectDir = getBuilderModel().getProjectParentDirectory();
        String expanded = PathMacro.replaceAllMacros(projectDir, text);
        m_Preview.setText(expanded);
    }
}
