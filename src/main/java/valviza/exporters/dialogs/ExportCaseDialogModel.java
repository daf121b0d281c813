package valviza.exporters.dialogs;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogModel;
import valviza.util.FileType;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Implements a model for a dialog to export a case project to file.
 * 
 * <p> This class cannot protect content.
 *
 * @see FileType#UNPROTECTED_CASE_TYPES
 */
public class ExportCaseDialogModel
    extends ImportExportAndProtectDialogModel {
    
    /**
     * Sole constructor.
     * @param fileName the destination file name.
     * @throws IllegalArgumentException if {@code fileName}
     * is an invalid destination file name.
     */
    public ExportCaseDialogModel(String fileName) {
        super (fileName);
        FileType ft = FileType.getFileTypeFor(fileName);
        // Only unprotected case file types are accepted. A protected case file name belongs to
        // ExportProtectedCaseDialogModel instead.
        if (!FileType.UNPROTECTED_CASE_TYPES.contains(ft)) {
            throw new IllegalArgumentException();
        }
    }
    
    @Override
    protected Problem validateFileName() {
        return validateFileNameForWriting();
    }
    
    @Override
    protected Problem validateProtectionStatus() {
        // This model never protects content, so a set protect flag is a programming error rather
        // than a problem to show the user.
        if (isProtectProject()) { throw new IllegalStateException(); }
        // This is always a warning and never NO_PROBLEM, because every export from this model
        // carries unprotected content.
        return Problems.newWarning(
            "Providing cases that contain no protected content " +
            "to other users may leak your intellectual property. Any " +
            "end-user will be able to create a project from the case or copy " +
            "entities out of it."
        );
    }
    
}
