package valviza.gpromskit.models;

import java.io.File;
import java.net.MalformedURLException;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ProjectCreationException;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Stands in the session for a project that could not be opened, so that it keeps its place and
 * its opening can be retried. It is named after the project file, without the extension, and
 * its description is the reason the opening failed.
 */
public class ClosedProject extends AbstractGpromsProject
{
    public static final String HR_TYPE = "CLOSED PROJECT";

    /** Why the project could not be opened */
    private final ProjectCreationException m_Cause;

    /**
     * @param file the project file that failed to open
     * @param cause why it failed
     */
    public ClosedProject(File file, ProjectCreationException cause)
    {
        // trimExtension drops the extension, so a file named reactor.dat gives a project named
        // reactor.
        super(FileUtilities.trimExtension(file.getName()), HR_TYPE, FileType.CLOSED_PROJECT);
        m_Cause = cause;
        try
        {
            // A failure to build or set the URL is only logged, so construction goes on and the
            // placeholder keeps its place even for a path that cannot become a URL.
            setURL(FileUtilities.toURL(file));
        }
        catch (MalformedURLException exc)
        {
            Debug.caught(exc);
        }
        catch (GrainNamingException exc)
        {
            Debug.caught(exc);
        }
        // Setting the URL takes the file type from the file name; this project stays closed.
        setProjectUnprotectedFileType(FileType.CLOSED_PROJECT);
    }

    /**
     * A closed project holds no entities, so none can be created in it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends Entity>[] getNewEntityClasses()
    {
        // Zero length rather than null, so callers can loop over the result without a check.
        return new Class[0];
    }

    /**
     * A closed project does not accept new entities.
     */
    @Override
    public <EntityType extends Entity> EntityType addNewEntity(Group group,
                                                               Class<EntityType> entityClass,
                                                               String name,
                                                               String description,
                                                               boolean templateUse)
        throws GrainCreationException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing of a closed project is read or written, so its version is always current.
     */
    @Override
    public int getCurrentSchemaVersion()
    {
        // Returning the stored version makes the stored and current versions always compare equal.
        return getSchemaVersion();
    }

    @Override
    public String getDescription()
    {
        // A null cause, or a cause with no message, falls back to the inherited description.
        return (m_Cause == null || m_Cause.getMessage() == null) ? super.getDescription() : m_Cause.getMessage();
    }
}
