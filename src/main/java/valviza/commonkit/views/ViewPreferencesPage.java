/*
 * A preferences page that edits display settings: the editor mode stored under "mdiEditing", the
 * preferred look and feel through IMELookAndFeelManager, whether the project tree overrides its
 * text size and with what size, and a button that makes dismissed messages show again. The
 * constructor builds the controls in a single-column GridBagLayout and ends by loading them from
 * the stored preferences through updatePageFromUserPreferences. updateUserPreferencesFromPage
 * writes the controls back, raises a notification when the look and feel changed, and refreshes
 * the project tree when its text settings changed. The page is its own item listener, so ticking
 * the override box enables or disables the size field.
 */
package valviza.commonkit.views;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import valviza.gmb.IMELookAndFeelManager;
import valviza.notification.NotificationService;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NumericalDocument;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * The preferences page to maintain view settings.
 */
public class ViewPreferencesPage extends AbstractPreferencesPage implements ItemListener {
    /**
     * Title for preferences page.
     */
    public static final String PAGE_TITLE = "View";

    /**
     * Notification key raised when the look-and-feel preference changes; the product name is
     * passed as its single argument.
     */
    private static final String LF_MESSAGE = "look_and_feel_change";

    /**
     * Radio button for Windows look.
     */
    private JRadioButton m_WindowsRadioButton;

    /**
     * Radio button for Motif look.
     */
    private JRadioButton m_MotifRadioButton;

    /**
     * Radio button for Swing/Metal look
     */
    private JRadioButton m_SwingRadioButton;

    /**
     * Radio button for single editor.
     */
    private JRadioButton m_SingleEditor;

    /**
     * Radio button for multiple editors.
     */
    private JRadioButton m_MultipleEditors;

    private JCheckBox m_OverrideTreeText = new JCheckBox();
    private JTextField m_TreeTextSize = new JTextField(2);
    
    /**
     * Clears every preference whose key ends in ".dismiss" by setting it to false, then tells the
     * user that those dialogs will appear again; keys with other endings are left untouched.
     */
    private Action m_ResetDismissibles =
        new AbstractAction("Reset") {
            @Override
            public void actionPerformed(ActionEvent evt) { 
                Iterator<String> i = m_UserPreferences.keySet().iterator();
                String key;
                while (i.hasNext()) {
                    key = i.next();
                    if (key.endsWith(".dismiss")) 
                        m_UserPreferences.putBoolean(key, false);
                }
                
                PSEOptionPane.showMessageDialog(
                        DialogUtilities.getWindowForComponent(ViewPreferencesPage.this),
                        "Dismissed dialogs will now be shown again.",
                        "Reset dismissable dialogs");
            }
        };
    
    /**
     * Constructor.
     */
    public ViewPreferencesPage(IUserPreferences prefs) {
        super(PAGE_TITLE, "General display settings", prefs);

        JLabel modeLabel = new JLabel("Default mode on startup");
        modeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        
        m_SingleEditor = new JRadioButton("Single editor");
        m_MultipleEditors = new JRadioButton("Multiple editors");
        // Registered so that itemStateChanged keeps the size field's enabled state in step with
        // the override box.
        m_OverrideTreeText.addItemListener(this);
        m_TreeTextSize.setDocument(new NumericalDocument(2));

        // ButtonGroup makes the two mode buttons mutually exclusive, so exactly one mode is
        // written back as the "mdiEditing" boolean.
        ButtonGroup modesGroup = new ButtonGroup();
        modesGroup.add(m_SingleEditor);
        modesGroup.add(m_MultipleEditors);
        
        // Setup the user interface
        JLabel lookLabel = new JLabel("Look & feel");
        lookLabel.setHorizontalAlignment(SwingConstants.LEFT);

        m_WindowsRadioButton = new JRadioButton("Windows");
        m_MotifRadioButton = new JRadioButton("Motif");
        m_SwingRadioButton = new JRadioButton("Metal");

        ButtonGroup lookGroup = new ButtonGroup();
        lookGroup.add(m_WindowsRadioButton);
        lookGroup.add(m_MotifRadioButton);
        lookGroup.add(m_SwingRadioButton);

        // Default constraints put each component on its own full-width row, stretched
        // horizontally, with a 4-pixel top gap; later rows adjust insets and gridy from these
        // values.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(4, 0, 0, 0);

        setLayout(gbl);
        
        gbc.gridy = 0;
        add(modeLabel, gbc);
        
        gbc.gridy++;
        // A 20-pixel left inset indents the options beneath their label; the inset goes back to 0
        // for the next label.
        gbc.insets.left = 20;
        gbc.insets.top = 0;
        add(m_SingleEditor, gbc);
        
        gbc.gridy++;
        add(m_MultipleEditors, gbc);
    
        gbc.gridy++;
        gbc.insets.left = 0;
        gbc.insets.top = 10;
        add(lookLabel, gbc);

        gbc.gridy++;
        gbc.insets.left = 20;
        gbc.insets.top = 0;
        add(m_SwingRadioButton, gbc);

        gbc.gridy++;
        add(m_WindowsRadioButton, gbc);

        gbc.gridy++;
        add(m_MotifRadioButton, gbc);

        // From here on, each row holds a label and a control: gridwidth 1 splits the row, and
        // weightx 1.0 on the control in column 1 gives it the spare width while WEST anchoring
        // keeps it from stretching.
        gbc.fill = GridBagConstraints.NONE;

        gbc.insets.left = 0;
        gbc.insets.top = 10;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        add(new JLabel("Show all previously dismissed messages"), gbc);
        gbc.insets.left = 20;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        add(new JButton(m_ResetDismissibles), gbc);
        
        gbc.fill = GridBagConstraints.NONE;
        
        gbc.insets.left = 0;
        gbc.insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        add(new JLabel("Override default text size in project tree"), gbc);
        gbc.insets.left = 20;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        add(m_OverrideTreeText, gbc);
        
        gbc.fill = GridBagConstraints.NONE;
        
        gbc.insets.left = 0;
        gbc.insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        add(new JLabel("Size of text to display in project tree"), gbc);
        gbc.insets.left = 20;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        add(m_TreeTextSize, gbc);
        
        // An empty panel with weighty 1.0 takes all the spare vertical space, which pushes the
        // rows above to the top of the page.
        gbc.fill = GridBagConstraints.BOTH;
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        add(new JPanel(), gbc);

        // Runs last so the controls built above already exist when they are filled from the stored
        // preferences.
        updatePageFromUserPreferences();
    }
    
    /**
     * Utility to set the User Preferences from the panel.
     */
    @Override
    public void updateUserPreferencesFromPage() {
        // Only the selected look-and-feel button is applied; if none is selected, changedLAF stays
        // false and no notification is sent.
        boolean changedLAF = false;
        if (m_WindowsRadioButton.isSelected()) {
            changedLAF = IMELookAndFeelManager.setWindowsLAFPreferred(m_UserPreferences);
        } else if (m_MotifRadioButton.isSelected()) {
            changedLAF = IMELookAndFeelManager.setMotifLAFPreferred(m_UserPreferences);
        } else if (m_SwingRadioButton.isSelected()) {
            changedLAF = IMELookAndFeelManager.setSwingLAFPreferred(m_UserPreferences);
        }

        if (changedLAF) {
            ServiceLocator.get(NotificationService.class).notify(
                    LF_MESSAGE,
                    new String[] {ServiceLocator.get(ProductIdentity.class).getProductName()});
        }
        
        // True means multiple editors; single-editor mode is stored as false.
        m_UserPreferences.putBoolean(
                "mdiEditing", m_MultipleEditors.isSelected());
        // The old override flag and size are captured before the writes below, so they can be
        // compared with the values read back afterwards.
        boolean override = getOverrideProjectText();
        int size = getProjectTextSize();
        
        // When the override is off, the size text is not stored, so the previous stored size
        // survives and is shown again on the next load.
        if (m_OverrideTreeText.isSelected()) {
            m_UserPreferences.putBoolean("override_tree_text", true);
            m_UserPreferences.putString("tree_text_size", m_TreeTextSize.getText());
        } else {
            m_UserPreferences.putBoolean("override_tree_text", false);
        }
        
        // Refreshes the tree when override ends up on and the size read back differs, or when the
        // flag flipped. Example: override stays on and the size goes from 12 to 14, so the tree is
        // refreshed; override stays off, so nothing happens.
        if ((getOverrideProjectText() && size != getProjectTextSize())
                || (getOverrideProjectText() != override)) {
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
                @Override
                public void run() {
                    // Assumes the SessionView component is a JTree; the cast fails otherwise.
                    // updateUI reinstalls the tree's look-and-feel delegate so the new text size
                    // takes effect.
                    JTree tree = (JTree)ServiceLocator.get(SessionView.class).getComponent();
                    tree.updateUI();
                }
            });
        }
    }

    /**
     * Utility to set preferences on the panel.
     */
    @Override
    public void updatePageFromUserPreferences() {
        // If none of the three look-and-feel checks is true, no look-and-feel button is selected.
        if (IMELookAndFeelManager.isWindowsLAFPreferred(m_UserPreferences)) {
            m_WindowsRadioButton.setSelected(true);
        } else if (IMELookAndFeelManager.isMotifLAFPreferred(m_UserPreferences)) {
            m_MotifRadioButton.setSelected(true);
        } else if (IMELookAndFeelManager.isSwingLAFPreferred(m_UserPreferences)) {
            m_SwingRadioButton.setSelected(true);
        }
        
        // Defaults to true, so multiple-editor mode is shown when the key was never stored.
        if (m_UserPreferences.getBoolean("mdiEditing", true)) {
            m_MultipleEditors.setSelected(true);
        } else {
            m_SingleEditor.setSelected(true);
        }
        
        m_OverrideTreeText.setSelected(getOverrideProjectText());
        m_TreeTextSize.setText(Integer.toString(getProjectTextSize()));

        refreshPage();
    }
    
    public boolean getOverrideProjectText() {
        return m_UserPreferences.getBoolean("override_tree_text", false);
    }
    
    public int getProjectTextSize() {
        // Falls back to 12 when no size is stored.
        return m_UserPreferences.getInteger("tree_text_size", 12);
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        // The size field is editable only while the override box is ticked.
        m_TreeTextSize.setEnabled(m_OverrideTreeText.isSelected());
    }
}
