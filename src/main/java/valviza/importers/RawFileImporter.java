/*
 * Imports any file whose detected type is not an entity, project or workspace type into the single
 * writable project of the selection. getFileTypes and getFileFilters advertise only MFL, while
 * acceptFile works by exclusion and so admits far more types than it advertises. importFile picks
 * a text entity class for small text files and a binary one otherwise, then hands creation to a
 * creator that confirms overwrites.
 */
package valviza.importers;

import com.google.common.collect.ImmutableSet;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ProjectFileEntityCreatorWithOverwriteConfirmation;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileTypeFilter;

/**
 * Default importer for files which are not of an entity, project or workspace type.
 * Text files no larger than the text import cutoff are imported as {@link MiscFileEntity},
 * all others as {@link BinaryFileEntity}. Nothing is imported unless the selection contains
 * a single, writable, project.
 *
 */
public class RawFileImporter extends AbstractEntityImporter
{
    /**
     * Built once from the three type groups; types appearing in more than one group are kept only
     * once by the set.
     */
    private static final ImmutableSet<FileType> NOT_TO_IMPORT
        = ImmutableSet.<FileType>builder()
                .addAll(FileType.ENTITY_TYPES)
                .addAll(FileType.ALL_PROJECT_TYPES)
                .addAll(FileType.WORKSPACE_TYPES)
                .build();

    public Collection<FileFilter> getFileFilters()
    {
        final FileFilter filter = new PSEFileTypeFilter(FileType.MFL);
        return Collections.<FileFilter>singleton(filter);
    }

    public Collection<FileType> getFileTypes()
    {
        return Collections.<FileType>singleton(FileType.MFL);
    }
    
    public boolean acceptFile(final File file)
    {
        return !NOT_TO_IMPORT.contains(FileType.getFileTypeFor(file));
    }

    public FileEntity importFile(final List<Grain> selectedGrains, final File file,
                                            final Window parent) 
        throws IOException
    {
        final Project project = getSingleWritableProject(selectedGrains);
        // Unlike the typed importers, which throw here, a missing single writable project yields
        // null.
        if (project == null) return null;
        Class<? extends FileEntity> clazz = BinaryFileEntity.class;
        final URL url = FileUtilities.toURL(file);
        // The cutoff is scaled by 1024, so a cutoff of 64 admits files up to 65536 bytes. The
        // length test comes first, so the text check is skipped for larger files.
        if (FileUtilities.getLength(url) <= GpromsPreferences.getTextImportCutoff() * 1024
            && FileUtilities.isText(url)) {
            clazz = MiscFileEntity.class;
        }    
        // Unlike the typed importers, the extension is kept in the entity name.
        final String name = FileUtilities.sanitiseName(file.getName());
        final ProjectFileEntityCreatorWithOverwriteConfirmation creator
            = new ProjectFileEntityCreatorWithOverwriteConfirmation(project, project, 
                        new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(parent)));
        
        return creator.createFileEntity(clazz, name, url);
    }
}
