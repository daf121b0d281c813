package valviza.commonkit.models;

/**
 * Exception that indicates that a project that was to be created already exists.
 * 
 */
public class ProjectAlreadyExistsException extends ProjectCreationException {

    public ProjectAlreadyExistsException(String name) {
        super("A project named '" + name + "' already exists in the workspace");
        // The raw name is kept alongside the formatted message.
        setProjectName(name);
    }
}
