/*
 * Builds a Swing preferences page for three settings: an optional override of the temporary
 * directory, the default directory for opening and saving projects, and the search path for
 * software components. The constructor lays out the controls and then fills them from the stored
 * values through updatePageFromUserPreferences. updateUserPreferencesFromPage validates what the
 * user entered and writes it back. It sends a notification when the temporary directory or the
 * search path actually changes. All buttons share one ActionListener, and the static helpers read
 * the preference store with fallbacks for missing keys.
 */
package valviza.commonkit.views;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.commonkit.models.FileLocationsPreferences;
import valviza.notification.NotificationService;
import valviza.userprefs.AbstractPreferencesPage;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.sys.SystemUtils;

public class FileLocationsPreferencesPage
extends AbstractPreferencesPage
implements ActionListener
{
	public static final String PAGE_TITLE = "File locations";
    /**
     * Notification key sent with the product name when the stored library path string differs
     * after saving.
     */
    private static final String LIBRARY_PATH_MESSAGE = "library_path_changed";
    private JButton m_DefaultDirButton; 
    private JTextField m_DefaultDirField;
    private JCheckBox m_UserDefinedTmpDirCheckBox;
    private JTextField m_UserDefinedTmpDirTextField;
    private JButton m_UserDefinedTmpDirBrowseBtn;
    /**
     * Each list element is one search path entry; on save the entries are joined with
     * File.pathSeparator into the single library_path preference.
     */
    private DefaultListModel m_LibraryPathModel = new DefaultListModel();
    private JList m_LibraryPaths = new JList(m_LibraryPathModel);
    /**
     * Notification key sent only when a validated override temporary directory differs from the
     * current effective one.
     */
    private static final String TEMP_DIR_CHANGE = "temp_dir_changed";

    /**
     * Static, so every page instance reuses the one chooser for adding search paths; it is created
     * lazily by getFileChooser.
     */
    private static PSEFileChooser s_Chooser = null;

    private JButton m_AddPathButton = new JButton("Add...");
    private JButton m_AddWDButton = new JButton("Add working directory");
    private JButton m_DeletePathButton = new JButton("Delete");
	/**
	 * Owns validation, transformation and storage of the default directory; this page only reads
	 * from it and writes to it.
	 */
	private FileLocationsPreferences m_FileLocationsPreferences = null;

	public FileLocationsPreferencesPage(IUserPreferences userPreferences, FileLocationsPreferences fileLocationsPreferences)
	{
		super(PAGE_TITLE, "Default file locations", userPreferences);
		
		m_FileLocationsPreferences = fileLocationsPreferences;

		setLayout(new GridBagLayout());

        // Initialise and add the components for the file locations options
        m_LibraryPaths.addListSelectionListener(
            new ListSelectionListener()
                {
                public void valueChanged( ListSelectionEvent e )
                    {
                    // Enables Delete only if some selected index lies inside the model; an empty
                    // selection gives a zero-length array, so the loop is skipped and the button
                    // is disabled.
                    int[] indices = m_LibraryPaths.getSelectedIndices();
                    for (int index = 0;index != indices.length; ++index)
                        {
                        if (indices[index] >= 0 && indices[index] < m_LibraryPathModel.getSize())
                            {
                            m_DeletePathButton.setEnabled(true);
                            return;
                            }
                        }
                    m_DeletePathButton.setEnabled(false);
                    }
                });

        JScrollPane pathsPane = new JScrollPane(m_LibraryPaths);
        pathsPane.setBorder(BorderFactory.createLineBorder(Color.black));

        // The page itself handles every button; actionPerformed tells them apart by comparing the
        // event source.
        m_AddPathButton.addActionListener(this);
        m_AddWDButton.addActionListener(this);
        m_DeletePathButton.setEnabled(false);
        m_DeletePathButton.addActionListener(this);

        m_UserDefinedTmpDirBrowseBtn = new JButton("Browse...");
        m_UserDefinedTmpDirBrowseBtn.addActionListener(this);
        // The browse button and text field start disabled; after that, their enabled state follows
        // the checkbox through the item listener below and updatePageFromUserPreferences.
        m_UserDefinedTmpDirBrowseBtn.setEnabled(false);

        m_DefaultDirButton = new JButton("Browse...");
        m_DefaultDirButton.setMnemonic(KeyEvent.VK_B);
        m_DefaultDirButton.addActionListener(this);

        m_UserDefinedTmpDirTextField = new JTextField("");
        m_UserDefinedTmpDirTextField.setEnabled(false);
        m_DefaultDirField = new JTextField("");
        m_UserDefinedTmpDirCheckBox = new JCheckBox();
        m_UserDefinedTmpDirCheckBox.addItemListener(
            new ItemListener()
                {
                public void itemStateChanged(ItemEvent e)
                    {
                    if ( e.getStateChange() == ItemEvent.DESELECTED )
                        {
                        m_UserDefinedTmpDirBrowseBtn.setEnabled(false);
                        m_UserDefinedTmpDirTextField.setEnabled(false);
                        }
                    else if ( e.getStateChange() == ItemEvent.SELECTED )
                        {
                        m_UserDefinedTmpDirBrowseBtn.setEnabled(true);
                        m_UserDefinedTmpDirTextField.setEnabled(true);
                        }
                    }
                });

        // The rows are: 0 label and checkbox, 1 temp field and browse, 2 label, 3 default dir
        // field and browse, 4 label, 5 path list, 6 the three path buttons. Fields span columns 0
        // to 1, and column 2 carries weightx 1 to absorb extra width.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0,0,10,30);
        add(new JLabel("Override default temporary directory"), gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = 1;
        add(m_UserDefinedTmpDirCheckBox, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        add(m_UserDefinedTmpDirTextField, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = 1;
        add(m_UserDefinedTmpDirBrowseBtn, gbc);
        // The same constraints object is reused for every add, so any changed inset, fill or
        // weight carries over until it is explicitly reset.
        gbc.insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy = 2;

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("Default directory for opening/saving projects"), gbc);
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        add(m_DefaultDirField, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = 1;
        add(m_DefaultDirButton, gbc);
        gbc.insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("Search path for software components:"), gbc);
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 5;
        // Only the path list row gets vertical weight, so the list takes all extra height and the
        // other rows keep their preferred size.
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(pathsPane, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        add(m_AddPathButton, gbc);
        gbc.gridx = 1;
        add(m_AddWDButton, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        add(m_DeletePathButton, gbc);

        // Loads the stored values so the page opens showing the current settings rather than empty
        // fields.
        updatePageFromUserPreferences();
	}

	/*
	 * (non-Javadoc)
	 * @see valviza.userprefs.AbstractPreferencesPage#updateUserPreferencesFromPage()
	 */
	@Override
	public void updateUserPreferencesFromPage()
	{
		// On any of the three validation failures the checkbox is cleared. Because the checkbox
		// state is written after this block, a failure stores false and the system temporary
		// directory is used again.
		if (m_UserDefinedTmpDirCheckBox.isSelected())
        {
            String tmpDir = m_UserDefinedTmpDirTextField.getText();
            File dirFile = new File(tmpDir);
            if (tmpDir.length() == 0 )
            {
                PSEOptionPane.showMessageDialog(
                		DialogUtilities.getWindowForComponent( null ),
                    "Temporary directory is not valid.\nReverting system temporary directory", "Temporary directory",
                    JOptionPane.ERROR_MESSAGE);
                m_UserDefinedTmpDirCheckBox.setSelected(false);
            }
            else if (!dirFile.isDirectory())
            {
                PSEOptionPane.showMessageDialog(
                		DialogUtilities.getWindowForComponent( null ),
                        "Temporary directory '" + tmpDir + "' is not a directory.\n"
                                + "Reverting system temporary directory", "Temporary directory",
                        JOptionPane.ERROR_MESSAGE);
                m_UserDefinedTmpDirCheckBox.setSelected(false);
            }
            else if (!FileUtilities.canReallyWrite(dirFile))
            {
                PSEOptionPane.showMessageDialog(
                		DialogUtilities.getWindowForComponent( null ),
                        "Temporary directory '" + tmpDir + "' is not writable.\n"
                                + "Reverting system temporary directory", "Temporary directory",
                        JOptionPane.ERROR_MESSAGE);
                m_UserDefinedTmpDirCheckBox.setSelected(false);
            }
            else
            {
                // getTemporaryDirectory falls back to java.io.tmpdir. So if the user ticks the
                // override and leaves the system temp path unchanged, nothing is stored and no
                // notification is sent; only the flag is written.
                if (!getTemporaryDirectory().equals(
                        m_UserDefinedTmpDirTextField.getText()))
                {

                	NotificationService notificationService = ServiceLocator.get(NotificationService.class);
                	ProductIdentity productIdentity = ServiceLocator.get(ProductIdentity.class);
                    notificationService.notify(TEMP_DIR_CHANGE, new String[] { productIdentity.getProductName() });

                    m_UserPreferences.putString("tmpFileDir", tmpDir);
                }
            }
        }
        // Written whether or not the override is on. Unticking keeps any earlier tmpFileDir value,
        // and isTemporaryDirOverriden makes it ignored.
        m_UserPreferences.putBoolean("userDefinedTmpFile", m_UserDefinedTmpDirCheckBox.isSelected());
        storeDefaultDirectoryIfValid();
        
        // Read before writing so the comparison below can detect a change. For example, the
        // entries "a" and "b" on a system using ':' are stored as "a:b".
        String oldPath = getLibraryPath();
        int libPathLen = m_LibraryPaths.getModel().getSize();
        StringBuilder path = new StringBuilder();
        for (int index = 0;index != libPathLen; ++index)
        {
            if (index != 0)
                path.append(File.pathSeparator);
            path.append(m_LibraryPaths.getModel().getElementAt(index));
        }
        m_UserPreferences.putString("library_path", path.toString());
        
        String newPath = getLibraryPath();
        // Compares values read back from the store, so a save that leaves the joined path string
        // the same sends no notification.
        if (!newPath.equals(oldPath))
        {
            System.err.println("New: " + newPath);
            System.err.println("Old: " + oldPath);
        	NotificationService notificationService = ServiceLocator.get(NotificationService.class);
        	ProductIdentity productIdentity = ServiceLocator.get(ProductIdentity.class);
        	notificationService.notify(LIBRARY_PATH_MESSAGE, new String[] { productIdentity.getProductName() });
        }
	}

    private void storeDefaultDirectoryIfValid()
	{
		// The trimmed text is compared with the transformed current default. If it is unchanged,
		// validation and storage are both skipped.
		String defaultDir = m_DefaultDirField.getText().trim();
		if (!defaultDir.equals(m_FileLocationsPreferences.getTransformedDefaultDirectory()))
		{
			// For an invalid entry the field reverts to the transformed current value, and that
			// value is then stored again by the setDefaultDirectory call.
			if (!m_FileLocationsPreferences.isValidDirectory(defaultDir))
			{
                PSEOptionPane.showMessageDialog(
                		DialogUtilities.getWindowForComponent( null ),
                		"Directory '" + defaultDir + "' is not valid.\n"
                        + "Reverting to previous value", "Default directory", JOptionPane.ERROR_MESSAGE);
                defaultDir = m_FileLocationsPreferences.getTransformedDefaultDirectory();
                m_DefaultDirField.setText(defaultDir);
			}
        	m_FileLocationsPreferences.setDefaultDirectory(defaultDir);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see valviza.userprefs.AbstractPreferencesPage#updatePageFromUserPreferences()
	 */
	@Override
	public void updatePageFromUserPreferences()
	{
		// The field always shows the effective directory, for example java.io.tmpdir when nothing
		// is stored, even while the override is off and the field is disabled.
		m_UserDefinedTmpDirTextField.setText(getTemporaryDirectory());
        if (isTemporaryDirOverriden())
        {
            m_UserDefinedTmpDirCheckBox.setSelected(true);
            m_UserDefinedTmpDirBrowseBtn.setEnabled(true);
            m_UserDefinedTmpDirTextField.setEnabled(true);
        }
        else
        {
            m_UserDefinedTmpDirCheckBox.setSelected(false);
            m_UserDefinedTmpDirBrowseBtn.setEnabled(false);
            m_UserDefinedTmpDirTextField.setEnabled(false);
        }
        m_DefaultDirField.setText(m_FileLocationsPreferences.getDefaultDirectory());
        // Splits the stored path on File.pathSeparator. With ':' as separator, "a:b:" gives "a"
        // and "b", and the trailing empty piece is skipped by the check after the loop. "a::b"
        // yields an empty entry in the middle, and the default "." gives the single entry ".".
        int offset = 0;
        String libPath = getLibraryPath();
        m_LibraryPathModel.clear();
        for (;;)
        {
            int next = libPath.indexOf(File.pathSeparator, offset);
            if (next == -1)
                break;
            m_LibraryPathModel.addElement(libPath.substring(offset, next));
            offset = next+1;
        }
        if (offset != libPath.length())
            m_LibraryPathModel.addElement(libPath.substring(offset));
        refreshPage();
	}

    public void actionPerformed(ActionEvent evt)
        {
    	if (evt.getSource() == m_AddPathButton)
    		{
            PSEFileChooser chooser = getFileChooser();
            chooser.setApproveButtonText("OK");
            chooser.setDialogTitle("Add to search paths");
            // The dialog is shown with no parent component; entries are added only when the user
            // approves.
            if (chooser.showDialog(null) == JFileChooser.APPROVE_OPTION)
                {
                File[] dirs = chooser.getSelectedFilesEx();
                // Guards against a null result. Each selected directory is appended as an absolute
                // path, with no check for duplicates.
                for (int index = 0;dirs != null && index != dirs.length; ++index)
                    m_LibraryPathModel.addElement(dirs[index].getAbsolutePath());
                }
    		}
    	else if (evt.getSource() == m_AddWDButton)
    		{
    		// Adds the literal "." rather than the current directory path, so the entry is not
    		// fixed to one absolute location.
    		m_LibraryPathModel.addElement(".");
    		}
    	else if (evt.getSource() == m_DeletePathButton)
    		{
    		int[] indices = m_LibraryPaths.getSelectedIndices();
    		// Removes from the last selected index backwards, because getSelectedIndices is
    		// ascending. For selection [1, 3], index 3 goes first, so removing 1 does not shift
    		// it.
    		for (int i = indices.length; i != 0; --i)
    			{
                m_LibraryPathModel.remove(indices[i-1]);
    			}
    		m_LibraryPaths.clearSelection();
    		}
        else if (evt.getSource() == m_UserDefinedTmpDirBrowseBtn)
            {

            // A fresh chooser is made each time, opening at whatever path the text field currently
            // holds.
            PSEFileChooser chooser = new PSEFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(new File(m_UserDefinedTmpDirTextField.getText()));
            chooser.setApproveButtonText("OK");
            chooser.setDialogTitle("Select Temporary Directory");
            if (chooser
                    .showDialog(null) != JFileChooser.APPROVE_OPTION)
                return ;
            File dir = chooser.getSelectedFileEx();
            if (dir != null)
                m_UserDefinedTmpDirTextField.setText(dir.toString());
            }
        else if (evt.getSource() == m_DefaultDirButton)
            {
            // Same pattern as the temp directory browse, starting from the default directory
            // field's current text.
            PSEFileChooser chooser = new PSEFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(new File(m_DefaultDirField.getText()));
            chooser.setApproveButtonText("OK");
            chooser.setDialogTitle("Select default directory");
            if (chooser.showDialog(null) != JFileChooser.APPROVE_OPTION)
                return;
            File dir = chooser.getSelectedFileEx();
            if (dir != null)
                m_DefaultDirField.setText(dir.toString());
            }
        }

    /**
     * An empty stored value maps to the user's home directory. "." maps to the working directory
     * at the moment of the call, and any other value is returned unchanged.
     */
    public static String getDefaultDirectory()
        {
        String defaultDir = UserPreferencesLocator.get().getString("defaultDir", "");
        if ( defaultDir.isEmpty() )
        {
            return SystemUtils.USER_HOME;
        }
        else
        {
            if ( defaultDir.equals(".") ) // dynamic working dir
            {
                return SystemUtils.getWorkingDir().getPath();
            }
            else
            {
                return defaultDir;
            }
        }
        }
    private static String getLibraryPath()
    {
        // Falls back to "." when the key is absent, so a fresh install lists the working directory
        // as the only search path.
        return UserPreferencesLocator.get().getString("library_path", ".");
    }
    /**
     * Reads the flag written by updateUserPreferencesFromPage; it defaults to false, meaning no
     * override.
     */
    private static boolean isTemporaryDirOverriden()
        {
        return UserPreferencesLocator.get().getBoolean("userDefinedTmpFile",
                false);
        }
    private static String getTemporaryDirectory()
        {
        // An empty or missing value falls back to the JVM's java.io.tmpdir system property.
        String val = UserPreferencesLocator.get().getString("tmpFileDir", "");
        if (val.isEmpty())
            val = System.getProperty("java.io.tmpdir");
        return val;
        }


    
    /**
     * Creates the shared chooser on first use and limits it to directories, so the Add button can
     * only add directories.
     */
    private synchronized PSEFileChooser getFileChooser()
        {
        if (s_Chooser == null)
            {
            s_Chooser = new PSEFileChooser();
            s_Chooser.setFileSelectionMode(PSEFileChooser.DIRECTORIES_ONLY);
            }
        return s_Chooser;
        }


}
