package valviza.gPROMS;

/**
 * This interface represents a workspace containing projects.
 *
 * It provides methods for finding, creating, renaming and removing projects.
 */
public interface IWorkspaceOperations extends IEntityOperations
{
	valviza.gPROMS.IProject[] GetProjects();
	/**
	 * Unlike RemoveProjectByName, this declares no ObjectNotFoundException, so a missing project
	 * cannot be reported through that exception here.
	 */
	valviza.gPROMS.IProject FindProjectByName(String projectName);
	/**
	 * Declares ObjectAlreadyExistException, so callers must handle a name that is already in use.
	 */
	valviza.gPROMS.IProject AddNewProject(String projectName)
	 throws valviza.gPROMS.ObjectAlreadyExistException;
	/**
	 * Declares both exceptions, so callers must handle a missing source name and a clashing target
	 * name separately.
	 */
	void RenameProject(String oldProjectName, String newProjectName)
	 throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException;
	void RemoveProjectByName(String projectName)
	 throws valviza.gPROMS.ObjectNotFoundException;
	/**
	 * Clears the contents of the workspace.
	 */
	void Clear();
	/**
	 * Destroys the workspace.
	 */
	void Destroy();
}
