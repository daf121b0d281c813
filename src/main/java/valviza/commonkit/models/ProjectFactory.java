package valviza.commonkit.models;

/**
 * A simple interface implemented by classes that create new blank projects
 * without a URL.
 *
 */
public interface ProjectFactory {

    /**
     * Creates a new blank project with the given name.
     * @param projectName
     * @return A blank new project.
     * @throws ProjectCreationException if the project
     * could not be successfully created.
     */
    public Project createNewProject(String projectName) throws ProjectCreationException;
}
