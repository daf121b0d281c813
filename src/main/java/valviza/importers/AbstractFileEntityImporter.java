/*
 * Imports a chosen file as a file entity of one fixed class into the single open, writable project
 * of the current selection. The accepted file types, the entity class and the chooser filter are
 * fixed at construction. acceptFile checks the file's detected type against the accepted types.
 * importFile then derives the entity name from the file name and hands creation to a creator that
 * asks the user before overwriting an existing file.
 */
package valviza.importers;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.gpromskit.models.ProjectFileEntityCreatorWithOverwriteConfirmation;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileTypeFilter;

/**
 * Default implementation of {@link IImporter#importFile(java.util.List, java.io.File,
 * java.awt.Window)} which creates the entity in the single writable project of the selection via a
 * {@link ProjectFileEntityCreatorWithOverwriteConfirmation}, asking for confirmation if the
 * project already contains a file with the given name.
 * 
 * @param <T> the type of the file entity
 *
 */
abstract class AbstractFileEntityImporter<T extends FileEntity> extends AbstractEntityImporter
{    
    /**
     * Returned as is by getFileTypes and used for the membership test in acceptFile.
     */
    private final Collection<FileType> m_FileTypes;
    private final Class<T> m_EntityType;
    private final FileFilter m_Filter;
    
    AbstractFileEntityImporter(final Class<T> entityType, final FileType fileType)
    {
        // Wraps the single type in an EnumSet and builds a matching chooser filter for it.
        this(entityType, EnumSet.of(fileType), new PSEFileTypeFilter(fileType));
    }
    
    AbstractFileEntityImporter(final Class<T> entityType, final Collection<FileType> fileTypes,
                               final FileFilter filter)
    {
        m_FileTypes = fileTypes;
        m_EntityType = entityType;
        m_Filter = filter;
    }
    
    public Collection<FileType> getFileTypes()
    {
        return m_FileTypes;
    }
    
    public Collection<FileFilter> getFileFilters()
    {
        return Collections.singleton(m_Filter);
    }
    
    public boolean acceptFile(final File file)
    {
        // The type is detected from the file itself, so a file whose type is not among the
        // configured types is rejected.
        return m_FileTypes.contains(FileType.getFileTypeFor(file));
    }

    public T importFile(final List<Grain> selectedGrains, final File file, final Window parent) 
        throws IOException
    {
        final Project project = getSingleWritableProject(selectedGrains);
        // Unlike RawFileImporter, which returns null here, this throws, so callers should check
        // isEnabled first.
        if (project == null) throw new IllegalStateException();
        Debug.log("Importing contents of file: " + file + " as: " + m_EntityType.getName(), 4);            
        // The entity name is the file name with its extension trimmed, then sanitised.
        final String name = FileUtilities.sanitiseName(FileUtilities.trimExtension(file.getName()));
        
        // The dialog is parented on the window that holds the given component.
        final ProjectFileEntityCreatorWithOverwriteConfirmation creator
            = new ProjectFileEntityCreatorWithOverwriteConfirmation(project, project, 
            new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(parent)));
        
        return creator.createFileEntity(m_EntityType, name, FileUtilities.toURL(file));
    }
}
