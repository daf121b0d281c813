package valviza.importers;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.InputEntity;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;

/**
 * Imports project input files. Rather than being imported into an existing project, each file
 * is imported into a newly created project named after the file, which is added to the
 * {@link Session}.
 *
 */
abstract class AbstractInputFileImporter extends AbstractFileEntityImporter<InputEntity>
{
    AbstractInputFileImporter(final FileType type)
    {
        // Every input file becomes an InputEntity, whatever the file type.
        super(InputEntity.class, type);
    }
    
    /**
     * The <code>AbstractInputFileImporter</code> is always enabled w.r.t. the supplied file
     * selection list.
     */
    @Override
    public boolean isEnabled(final List<Grain> selectedGrains)
    {
        // The target project is created for each import, so the current selection never matters.
        return true;
    }

    /**
     * When this importer is invoked, a new project is created for the input file, the file is
     * imported into it and parsed; <code>null</code> is returned if the import or parsing fails.
     */
    @Override
    public InputEntity importFile(final List<Grain> selectedGrains, final File file, 
                                  final Window parent)
        throws IOException
    {
        // A list holding only the new project lets the superclass find it as the single writable
        // project.
        final List<Grain> dummyProjectList = new ArrayList<Grain>();
        dummyProjectList.add(createNewProject(file));
        final InputEntity result = super.importFile(dummyProjectList, file, parent);
        if (result == null) {
            return null;
        }
        // A failed parse returns null, but the project already created and added to the session is
        // not removed here.
        if (result.parse(false)) {
            return result;
        }
        return null;
    }
    
    private Project createNewProject(final File file) throws IOException
    {
        try {
            // The project takes the file name without its extension, unsanitised, while the entity
            // name is sanitised.
            final String projName = FileUtilities.trimExtension(file.getName());
            final Project p = GpromsProjectKit.getInstance().createNewProject(projName);
            ServiceLocator.get(Session.class).addProject(p);
            return p;
        } catch (final ProjectCreationException ex) {
            // Wrapped so callers only have to deal with IOException; message and cause are kept.
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
