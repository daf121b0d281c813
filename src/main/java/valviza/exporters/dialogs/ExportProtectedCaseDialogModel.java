package valviza.exporters.dialogs;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogModel;
import valviza.util.FileType;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Implements a model for a dialog to export a protected case project to file.
 *
 * @see FileType#PROTECTED_CASE_TYPES
 */
public class ExportProtectedCaseDialogModel
    extends ImportExportAndProtectDialogModel {
    
    // Indicates if the destination project will contain unprotected Entities.
    private final boolean m_ContainsUnprotectedEntities;
        
    /**
     * Sole constructor.
     * @param fileName the destination file name.
     * @param containsUnprotectedEntities whether the case contains
     * unprotected entities.
     * @throws IllegalArgumentException if {@code fileName}
     * is an invalid protected case file name.
     */
    public ExportProtectedCaseDialogModel(
        final String fileName, 
        final boolean containsUnprotectedEntities)
    {
        super (fileName);
        FileType ft = FileType.getFileTypeFor(fileName);
        // Only protected case file types are accepted. Unprotected case names belong to
        // ExportCaseDialogModel.
        if (!FileType.PROTECTED_CASE_TYPES.contains(ft)) {
            throw new IllegalArgumentException();
        }
        // Fixed at construction, so the warning does not follow later edits to the case.
        m_ContainsUnprotectedEntities = containsUnprotectedEntities;
        
    }
    
    @Override
    protected Problem validateFileName() {
        return validateFileNameForWriting();
    }
    
    // No password may be given.
    @Override
    protected Problem validatePassword() {
        // A non-empty password is a programming error rather than user input to report, hence the
        // exception instead of a Problem.
        if (!getPassword().isEmpty()) {
            throw new IllegalStateException();
        }
        return NO_PROBLEM;
    }

    @Override
    protected Problem validateProtectionStatus() {
        // This model always exports protected content, so a cleared protect flag is a programming
        // error.
        if (!isProtectProject()) {
            throw new IllegalStateException();
        }
        // Even a protected case warns when some entities stay unprotected. The warning does not
        // block the export.
        if (m_ContainsUnprotectedEntities) {
           return Problems.newWarning(
               "Providing cases that contain unprotected content to other " +
               "users may leak your intellectual property. Any end-user " +
               "will be able to copy the unprotected entities out of it."
            );  
        } else {
            return NO_PROBLEM;
        }
    }      
}
