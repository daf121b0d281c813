package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Custom file chooser that is configured to the PSE standards.
 * It also allows alternative implementations to be used via
 * a run-time flag.
 */
public class PSEFileChooser extends BetterFileChooser {
    /** Minimum initial size for the chooser. */
    public static final Dimension MINIMUM_INITIAL_SIZE = new Dimension(750, 550);

    /** Flag to use the system file view by default. */
    public static final String FILEVIEW_SYSTEM = "gproms.fileview.system";

    /** File view for consistency. */
    private static final FileView FILE_VIEW = new FileView() {
        @Override
        public String getTypeDescription(File f) {
            return FileType.getDescriptionFor(f);
        }

        @Override
        public Icon getIcon(File f) {
            Icon icon = null;

            String resourceKey = FileType.getIconResourceKeyFor(f);
            if (resourceKey != null) {
                // A key with no cached icon is logged, and null is returned so the look and feel
                // supplies its own icon.
                icon = ImageCache.getIcon(resourceKey);
                if (icon == null) {
                    Debug.warn("Missing icon resource '" + resourceKey + "'.");
                }
            }

            return icon;
        }
    };

    /**
     * Creates a new PSE file chooser with a default directory.
     */
    public PSEFileChooser() {
        this(null);
    }

    /**
     * Creates a new PSE file chooser.
     * @param initDir the initial directory.
     */
    public PSEFileChooser(String initDir) {
        super(initDir);

        // Unless flagged to use the system file view, use the custom one.
        if (!Boolean.getBoolean(FILEVIEW_SYSTEM)) {
            // FILE_VIEW is one stateless instance shared by all choosers. Boolean.getBoolean is
            // true only when the system property equals "true", ignoring case.
            setFileView(FILE_VIEW);
        }
    }

    /**
     * Configures the file chooser to allow all-file entry,
     * optionally has a dialog title and specific button text.
     *
     * @param title the optional dialog title.
     * @param buttonText the approval button text.
     */
    public void reconfigure(String title, String buttonText) {
        setAcceptAllFileFilterUsed(true);
        setDialogTitle(title);
        setApproveButtonText(buttonText);
        // buttonText must be non-null and non-empty, or charAt(0) throws. Its first character
        // becomes the mnemonic.
        setApproveButtonMnemonic(buttonText.charAt(0));

        setFileSelectionMode(FILES_ONLY);
        // Rescans so the listing reflects the all-files filter and the files-only mode.
        rescanCurrentDirectory();
    }

    /**
     * Sets the selected file.
     *
     * @param file the selected file.
     */
    @Override
    public void setSelectedFile(File file) {
        // Moving to the parent makes the chooser show the directory holding the file. A bare name
        // with no parent keeps the current directory.
        if (file != null) {
            File parent = file.getParentFile();
            if (parent != null) {
                setCurrentDirectory(parent);
            }
        }

        super.setSelectedFile(file);
    }

    /**
     * Sets the selected file.
     *
     * @param url the selected file.
     */
    public void setSelectedFile(URL url) {
        setSelectedFile(FileUtilities.getDecodedPathAsFile(url));
    }

    /**
     * Replacement for {@code PSEFileChooser.getSelectedFile()} that returns the path as a
     * <code>File</code>, even for multiple file selection where a valid selected file
     * can not be derived.
     *
     * @return the path of the first selected file or <code>null</code>
     *         if no multiple or single selection has been made.
     */
    public File getSelectedFileEx() {
        File f = super.getSelectedFile();
        // A typed name that the current PSEFileTypeFilter rejects gains that filter's default
        // extension. For example, "report" becomes "report" plus the first type's extension.
        return addFileTypeFromFilterIfAbsent(f);
    }

    /**
     * If the file is not accepted by the current filter then the default extension
     * of that filter is added to it.
     *
     * @param f the file to modify, which may be <code>null</code>.
     * @return the file, with the default extension added, if applicable.
     */
    @VisibleForTesting
    protected final File addFileTypeFromFilterIfAbsent(File f) {
        FileFilter filter = getFileFilter();
        // Directories always pass accept and so never gain an extension. Filters other than
        // PSEFileTypeFilter leave the name unchanged.
        if (f != null && !filter.accept(f)) {
            if (filter instanceof PSEFileTypeFilter) {
                return ((PSEFileTypeFilter)filter).addExtensionToFile(f);
            }
        }
        return f;
    }

    /**
     * Filters the displayed file types for a specific file type.
     *
     * @param fileType the file type.
     */
    public void setFileType(FileType fileType) {
        setFilters(Collections.singleton(new PSEFileTypeFilter(fileType)));
    }

    /**
     * Sets the current file filter list for the file types.
     *
     * @param types the possible file types.
     * @param description short description for the file types.
     */
    public void setFileTypes(EnumSet<FileType> types, String description) {
        // The first entry combines all types and becomes the active filter. It is followed by one
        // filter per type, in EnumSet order.
        List<PSEFileTypeFilter> shortFilters = new ArrayList<PSEFileTypeFilter>();
        shortFilters.add(new PSEFileTypeFilter(types, description));

        for (FileType type : types) {
            shortFilters.add(new PSEFileTypeFilter(type));
        }

        setFilters(shortFilters);
    }

    /**
     * Sets the current file filter list.
     *
     * @param filters the filters.
     */
    public void setFilters(Collection<? extends FileFilter> filters) {
        // Drops earlier filters. The accept-all filter comes back only while it is enabled.
        resetChoosableFileFilters();

        for (FileFilter filter : filters) {
            addChoosableFileFilter(filter);
        }

        if (!filters.isEmpty()) {
            // The first filter in iteration order becomes active. An empty collection leaves the
            // current active filter as it is.
            setFileFilter(filters.iterator().next());
        }
    }

    /**
     * Adds a filter to the list of file filters.
     *
     * @param filter the filter to add.
     */
    public void addFilter(FileFilter filter) {
        addChoosableFileFilter(filter);
        // Each added filter also becomes the active one.
        super.setFileFilter(filter);
    }

    /**
     * Convenience wrapper for {@code showDialog(Component, int)} that uses
     * the {@code CUSTOM_DIALOG} dialog type.
     *
     * @param parent the owning component.
     * @return {@code JFileChooser.APPROVE_OPTION} if approved,
     *         otherwise {@code JOptionPane.CANCEL_OPTION}.
     */
    public int showDialog(Component parent) {
        return showDialog(parent, JFileChooser.CUSTOM_DIALOG);
    }

    /**
     * Shows a file chooser dialog of the specified type.
     *
     * @param parent the owning component.
     * @param dialogType the type of dialog.
     * @return {@code JFileChooser.APPROVE_OPTION} if approved,
     *         otherwise {@code JOptionPane.CANCEL_OPTION}.
     * @see JFileChooser#showOpenDialog(Component)
     * @see JFileChooser#showSaveDialog(Component)
     * @see JFileChooser#showDialog(Component, String)
     */
    public int showDialog(Component parent, int dialogType) {
        // This is JFileChooser's CANCEL_OPTION (1). An unknown dialog type leaves it unchanged, so
        // the method returns JOptionPane.CANCEL_OPTION.
        int choice = CANCEL_OPTION;
        // The dialog is owned by the enclosing window rather than by the component.
        Window parentWindow = DialogUtilities.getWindowForComponent(parent);

        switch (dialogType) {
        case JFileChooser.OPEN_DIALOG:
            choice = showOpenDialog(parentWindow);
            break;
        case JFileChooser.SAVE_DIALOG:
            // Preserve the approve button text, which setDialogType clears.
            String buttonText = getApproveButtonText();
            setDialogType(SAVE_DIALOG);
            setApproveButtonText(buttonText);

            choice = showSaveDialog(parentWindow);
            break;
        case JFileChooser.CUSTOM_DIALOG:
            choice = showDialog(parentWindow, getApproveButtonText());
            break;
        default:
            ErrorService.error("Unrecognised file chooser dialog type: " + dialogType);
        }

        // JFileChooser.CANCEL_OPTION is 1 while JOptionPane.CANCEL_OPTION is 2, so results are
        // translated. Only APPROVE_OPTION (0) is shared. Errors and unknown values also end as a
        // JOptionPane cancel.
        switch (choice) {
        case JFileChooser.APPROVE_OPTION:
            return JFileChooser.APPROVE_OPTION;
        case JFileChooser.CANCEL_OPTION:
            return JOptionPane.CANCEL_OPTION;
        case JFileChooser.ERROR_OPTION:
           ErrorService.error("Unhandled ERROR_OPTION case");
           break;
        default:
            ErrorService.error("Unrecognised case.");
        }

        return JOptionPane.CANCEL_OPTION;
    }

    /**
     * Replacement for {@code PSEFileChooser.getSelectedFiles()} that returns the paths
     * as a <code>File</code>, even if only a single default selection has been made.
     *
     * @return the paths of the selected files or <code>null</code> if nothing was selected.
     */
    public File[] getSelectedFilesEx() {
        File[] files = super.getSelectedFiles();
        // In single-selection mode getSelectedFiles is empty, so the single selection is wrapped
        // in an array instead.
        if (files == null || files.length == 0) {
            File file = super.getSelectedFile();
            if (file != null) {
                files = new File[]{file};
            }
        }

        FileFilter filter = getFileFilter();
        if (files != null && filter instanceof PSEFileTypeFilter) {
            PSEFileTypeFilter efilter = (PSEFileTypeFilter)filter;
            for (int i = 0; i < files.length; ++i) {
                // Only names with no extension at all gain the filter's default extension; a name
                // with a different extension is kept. addExtensionToFile still leaves a name alone
                // if the filter accepts it.
                if (files[i] != null && FileUtilities.getExtension(files[i]).length() == 0) {
                    files[i] = efilter.addExtensionToFile(files[i]);
                }
            }
            return files;
        }

        return files;
    }

    /**
     * Allows a file to be chosen for writing.
     *
     * @return URL for the chosen file or <code>null</code> if cancelled.
     */
    public URL chooseFileToWrite() {
        setMultiSelectionEnabled(false);

        boolean retry = false;
        do {
            // Loops until an answer other than NO. YES returns the URL, NO reopens the chooser,
            // and CANCEL or closing the confirmation returns null.
            if (showDialog(DialogUtilities.getWindowForComponent(null), JFileChooser.SAVE_DIALOG) != APPROVE_OPTION) {
                return null;
            }

            File file = getSelectedFileEx();
            int option = checkOverwriteExistingFile(file);
            if (option == JOptionPane.YES_OPTION) {
                try {
                    // A MalformedURLException is logged and ends with null rather than reopening
                    // the chooser.
                    return FileUtilities.toURL(file);
                } catch (MalformedURLException ex) {
                    Debug.caught(ex);
                }
                return null;
            }
            // A value of 1 is JOptionPane.NO_OPTION. CANCEL_OPTION (2) and CLOSED_OPTION (-1)
            // leave the loop.
            retry = option == JOptionPane.NO_OPTION;
        } while (retry);

        return null;
    }

    /**
     * Allows a file to be chosen for reading.
     *
     * @return URL for the chosen file or <code>null</code> if cancelled.
     */
    public URL chooseFileToRead() {
        setMultiSelectionEnabled(false);

        URL[] urls = chooseFilesToReadInternal();
        // A non-null result from the internal method always holds at least one URL.
        return urls == null ? null : urls[0];
    }

    /**
     * Allows multiple files to be chosen for reading.
     *
     * @return URLs for the chosen files or <code>null</code> if cancelled.
     */
    public URL[] chooseFilesToRead() {
        setMultiSelectionEnabled(true);

        return chooseFilesToReadInternal();
    }

    /**
     * Allows one or more files to be chosen for reading.
     *
     * @return URLs for the chosen files or <code>null</code> if cancelled.
     */
    private URL[] chooseFilesToReadInternal() {
        List<URL> validUrls = new ArrayList<URL>();
        // Reopens the chooser until at least one selected file exists and converts to a URL. Each
        // missing file is reported separately.
        while (validUrls.isEmpty()) {
            if (showDialog(DialogUtilities.getWindowForComponent(null), JFileChooser.OPEN_DIALOG) != APPROVE_OPTION) {
                return null;
            }
            for (File file : getSelectedFilesEx()) {
                if (file.exists()) {
                    try {
                        validUrls.add(FileUtilities.toURL(file));
                    } catch (MalformedURLException ex) {
                        Debug.caught(ex);
                    }
                } else {
                    String message = "File '" + file + "' does not exist.";
                    PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                    message, getDialogTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        return validUrls.toArray(new URL[validUrls.size()]);
    }

    /**
     * Checks the chosen file exists, if it does then this asks for confirmation to overwrite
     * or for another file to be selected.
     *
     * @param file the selected file to overwrite.
     * @return the chosen action. One of: <ul>
     * <li><code>JOptionPane.YES_OPTION</code></li>
     * <li><code>JOptionPane.NO_OPTION</code></li>
     * <li><code>JOptionPane.CANCEL_OPTION</code></li></ul>
     */
    private int checkOverwriteExistingFile(File file) {
        int choice = JOptionPane.YES_OPTION;
        // A file that does not exist returns YES_OPTION without prompting.
        if (file.exists()) {
            choice = PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null),
                                                           "Do you want to replace the existing '" + file.getName() + "'?",
                                                           getDialogTitle(),
                                                           JOptionPane.YES_NO_CANCEL_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE,
                                                           JOptionPane.NO_OPTION);
        }
        return choice;
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);

        // Each axis is raised to the minimum independently. For example, a preferred size of
        // 600×700 becomes 750×700.
        Dimension size = dialog.getPreferredSize();
        dialog.setPreferredSize(
                new Dimension(Math.max(MINIMUM_INITIAL_SIZE.width, size.width),
                              Math.max(MINIMUM_INITIAL_SIZE.height, size.height)));
        dialog.pack();
        // Positioned after pack so the centring uses the final size.
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }
}
