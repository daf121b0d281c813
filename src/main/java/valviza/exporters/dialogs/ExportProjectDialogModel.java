package valviza.exporters.dialogs;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogModel;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Implements a model for a dialog to export a project to file in a 
 * {@code FileType}-dependent format.
 *
 * @see FileType#UNPROTECTED_PROJECT_TYPES
 */
public class ExportProjectDialogModel
    extends ImportExportAndProtectDialogModel {
    
    
    private final FileType m_UnprotectedFileType;
    private final FileType m_ProtectedFileType;
    
    /**
     * Sole constructor.
     * Additionally calls {@link #setProtectProject(boolean)} with a 
     * {@code protectProject} parameter of {@code true}.
     * @param fileName the initial destination file name.
     * @param protectedFileType the file type used for the destination file
     * when the project is to be protected.
     * @throws NullPointerException if {@code protectedFileType} is null.
     * @throws IllegalArgumentException if {@code fileName}
     * is an invalid destination file name, or if {@code protectedFileType}
     * is not a protected {@link FileType}.
     * @see #getFileName() 
     * @see ImportExportAndProtectDialogModel#setFileName(String)
     * @see #setProtectProject(boolean)
     */
    public ExportProjectDialogModel(
        final String fileName,
        final FileType protectedFileType)
    {
        
        super (fileName);
        
        // The initial name must carry an unprotected project type. That type becomes the one used
        // whenever protection is turned off.
        if (!FileType.UNPROTECTED_PROJECT_TYPES.contains (
            FileType.getFileTypeFor (fileName)))
        {
            throw new IllegalArgumentException();
        }
        
        // Checked before the set lookup, so a null type is reported as NullPointerException rather
        // than IllegalArgumentException.
        if (null == protectedFileType) { throw new NullPointerException(); }
        
        if (!FileType.PROTECTED_PROJECT_TYPES.contains (protectedFileType)) {
            throw new IllegalArgumentException();
        }
        
        // Initialise unprotected and protected file types and enforce a 
        // protected projects by default.
        
        m_UnprotectedFileType = FileType.getFileTypeFor (fileName);
        // Both types must be set before setProtectProject runs, because the override calls
        // updateFileExtension, which reads them.
        m_ProtectedFileType = protectedFileType;
        setProtectProject (true);
        updateFileExtension();
        
    }
    
    // Updates the file extension depending on the current value of the 
    // protect project flag.
    private void updateFileExtension() {
        final String currentFileName = getFileName();
        final String currentFileExtension 
            = FileUtilities.getExtension (currentFileName);
        
        // The required file type follows the protect flag, so toggling protection also switches
        // the required type.
        setRequiredFileType (isProtectProject()
            ? m_ProtectedFileType
            : m_UnprotectedFileType);
        final String requiredFileExtension 
            = getRequiredFileType().getExtension(); 
        
        // Only the extension is swapped and the base name is kept. When the extension already
        // matches, the name is left untouched.
        if (!currentFileExtension.equals (requiredFileExtension)) {
            String fileName = FileUtilities.trimExtension (currentFileName);
            fileName += requiredFileExtension;
            setFileName (fileName);
        }
    }
    
    @Override
    public void setProtectProject (final boolean protectProject) {
        // The superclass is called first, so updateFileExtension reads the new flag value.
        super.setProtectProject (protectProject);
        updateFileExtension(); // Enforce consistency.
    }
    
    @Override
    protected Problem validateFileName() {
        return validateFileNameForWriting();
    }
    
    // Warns the user that providing an unprotected project
    // may leak intellectual property.
    @Override
    protected Problem validateProtectionStatus() {
        // This is only a warning: exporting an unprotected project stays allowed.
        if (!isProtectProject()) {
            return Problems.newWarning(
                "Providing unprotected projects to other users may leak your " +
                "intellectual property."
            );
        }
        return NO_PROBLEM;
    }
}
