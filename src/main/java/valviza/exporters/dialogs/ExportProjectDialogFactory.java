package valviza.exporters.dialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import valviza.commonkit.modelprotection.IImportExportAndProtectDialogModel;
import valviza.commonkit.modelprotection.IImportExportAndProtectDialogView;
import valviza.commonkit.modelprotection.ImportExportAndProtectDialogController;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProtectableUtilities;
import valviza.commonkit.models.SimpleGroup;
import valviza.exporters.ExportedProjectType;
import valviza.util.FileType;

/**
 * Factory to instantiate a controller co-ordinating a model and view of a 
 * dialog enabling users to export a project to file.
 * The actual model and view implementations vary with the 
 * project type being exported.
 * 
 * @see IImportExportAndProtectDialogModel
 * @see IImportExportAndProtectDialogView
 */
public class ExportProjectDialogFactory {
    
    /**
     * Creates a {@code ImportExportAndProtectDialogController} to export 
     * a given {@code proj} to file.
     * @param proj the project to export.
     * @param fileName the default file path for the exported file.
     * @param protectedFileType the protected file type to which the file will  
     * be exported if the project is to be protected.
     * This is only used if {@code proj} is an unprotected project.
     * @param dialogTitle the dialog title.
     * @param parent the parent window.
     * @return a {@code ImportExportAndProtectDialogController}.
     * @throws IllegalArgumentException if the file type of {@code fileName}
     * does not suit the project type, or {@code protectedFileType}
     * is not a {@link FileType#PROTECTED_PROJECT_TYPES protected file type}.
     */
    public ImportExportAndProtectDialogController create(
        final Project proj, final String fileName, 
        final FileType protectedFileType,
        final String dialogTitle, final Window parent)
    {
        // The model and the view are each chosen from the project's export type, so both switches
        // must cover the same set of types.
        return new ImportExportAndProtectDialogController(
            createProjectExportDialogModel(proj, fileName, protectedFileType),
            createProjectExportDialogView(proj, dialogTitle, parent)
        );
    }
    
    private IImportExportAndProtectDialogModel createProjectExportDialogModel(
        final Project proj, final String fileName,
        final FileType protectedFileType)
    {  
        // protectedFileType is only passed on for an unprotected project; the other branches
        // ignore it.
        switch (ExportedProjectType.getType(proj)) {
            case PROJECT:
                return new ExportProjectDialogModel(
                    fileName, protectedFileType
                );
            case PROJECT_PROTECTED:
                return new ExportProtectedProjectDialogModel(fileName);
            case CASE:
                return new ExportCaseDialogModel(fileName);
            case CASE_PROTECTED: 
                // For a protected case, the warning depends on whether any original entity is
                // unprotected. This is computed once, here, when the dialog is created.
                return new ExportProtectedCaseDialogModel(
                    fileName, hasUnprotectedOriginalEntities(proj)
                );
            // A project type without a branch here fails as soon as the dialog is created.
            default: 
                throw new IllegalStateException();
        }
    }
    
    // Indicates if the {@code Original Entities} {@code SimpleGroup}
    // contained within {@code p} contains any unprotected 
    // {@code Entities}.
    private boolean hasUnprotectedOriginalEntities(final Project p) {
        // Only case projects are searched for the "Original Entities" group; calling this for any
        // other project is a programming error.
        if (! p.isCaseProject()) {
            throw new IllegalStateException();
        }
        final Grain group = p.findGrain(
            SimpleGroup.class, "Original Entities"
        );
        final List<Entity> originalEntities = new ArrayList<Entity>();
        // Walks the whole group subtree, so entities at every depth are collected, not just direct
        // children.
        final Enumeration<Grain> grains = group.depthFirstEnumeration();
        while (grains.hasMoreElements()) {
            final Grain g = grains.nextElement();
            if (g instanceof Entity) { originalEntities.add ((Entity) g); }
        }
        return ProtectableUtilities.containsUnprotected(originalEntities);
    }
    
    private IImportExportAndProtectDialogView createProjectExportDialogView(
        final Project proj, final String dialogTitle, final Window parent)
    {
        
        // Must stay in step with the model switch above so each model is paired with its matching
        // view.
        switch (ExportedProjectType.getType(proj)) {
            case PROJECT: 
                return new ExportProjectDialogView(dialogTitle, parent);
            case PROJECT_PROTECTED: 
                return new ExportProtectedProjectDialogView(
                    dialogTitle, parent
                );
            case CASE: 
                return new ExportCaseDialogView(dialogTitle, parent);
            case CASE_PROTECTED: 
                return new ExportProtectedCaseDialogView(dialogTitle, parent);
            default: 
                throw new IllegalStateException();
        }
    }

}
