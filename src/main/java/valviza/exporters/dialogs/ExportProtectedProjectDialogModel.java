package valviza.exporters.dialogs;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogModel;
import valviza.util.FileType;
import valviza.util.Problem;

/**
 * Implements a model for a dialog to export a protected project to file.
 *
 * @see FileType#PROTECTED_PROJECT_TYPES
 */
public class ExportProtectedProjectDialogModel
    extends ImportExportAndProtectDialogModel {
        
    /**
     * Sole constructor.
     * @param fileName the destination file name.
     * @throws IllegalArgumentException if {@code fileName}
     * is an invalid destination file name.
     */
    public ExportProtectedProjectDialogModel(final String fileName) {
        super (fileName);
        final FileType ft = FileType.getFileTypeFor (fileName);
        // Only protected project types are accepted. Unlike ExportProjectDialogModel, this model
        // cannot switch to an unprotected type.
        if (!FileType.PROTECTED_PROJECT_TYPES.contains (ft)) {
            throw new IllegalArgumentException();
        }
    }
    
    @Override
    protected Problem validateFileName() {
        return validateFileNameForWriting();
    }
    
    // Protected projects do not have a password.
    @Override
    protected Problem validatePassword() {
        // The password must stay empty. Anything else is a programming error, reported by
        // exception rather than as a Problem.
        if (!getPassword().isEmpty()) {
            throw new IllegalStateException("Password must be empty");
        }
        return NO_PROBLEM;
    }
    
    // Impose a confirmation password which is an empty string.
    @Override
    protected Problem validateConfirmPassword() {
        // The same rule applies to the confirmation. With both fields empty, they always match.
        if (!getConfirmPassword().isEmpty()) {
            throw new IllegalStateException(
                "Confirmation password must be empty"
            );
        }
        return NO_PROBLEM;
    }
    
    // Impose a protected project.
    @Override
    protected Problem validateProtectionStatus() {
        // Protection is fixed on, so clearing it is a programming error.
        if (!isProtectProject()) {
            throw new IllegalStateException("Protect project must be true");
        }
        return NO_PROBLEM;
    }

}
