/*
 * Reports a failure to create, load or open a project, as a kind of GrainCreationException. It
 * offers the usual four constructors and an optional project name, set after construction, for the
 * error report.
 */
package valviza.commonkit.models;

/**
 * Thrown when a project cannot be created, loaded or opened. The name of the project, when known,
 * can be attached for the error report. A project is a grain, so this is a kind of
 * {@link GrainCreationException}.
 */
@SuppressWarnings("serial")
public class ProjectCreationException extends GrainCreationException
{
    /** The name of the project that could not be created; null if not known. */
    private String m_ProjectName;

    /**
     * The message and cause are both left unset, and the project name stays null until
     * setProjectName is called.
     */
    public ProjectCreationException()
    {
    }

    public ProjectCreationException(String message)
    {
        super(message);
    }

    public ProjectCreationException(Throwable cause)
    {
        super(cause);
    }

    public ProjectCreationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public String getProjectName()
    {
        return m_ProjectName;
    }

    /**
     * The name is optional; null means unknown.
     */
    public void setProjectName(String projectName)
    {
        m_ProjectName = projectName;
    }
}
