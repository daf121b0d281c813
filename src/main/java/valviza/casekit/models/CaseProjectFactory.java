/*
 * Creates case projects by first adding a new project to the object-server workspace and then
 * wrapping the returned project reference in a CaseProject. The one-argument form passes
 * FileType.CASE as the unprotected file type.
 */
package valviza.casekit.models;

import valviza.commonkit.models.ProjectAlreadyExistsException;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectFactory;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gpromskit.ObjectServerBasedProjectFactory;
import valviza.util.FileType;

public class CaseProjectFactory extends ObjectServerBasedProjectFactory
						   		implements ProjectFactory
{
	/***********************
	 * Ctor & Init methods *
	 ***********************/
	
	public CaseProjectFactory(IWorkspace workspace)
	{
		super(workspace);
	}
	
	/*****************************
	 * ProjectFactory implementation *
	 *****************************/

	public CaseProject createNewProject(String name) throws ProjectCreationException
	{
		return createNewProject(name, FileType.CASE);
	}
	
	public CaseProject createNewProject(String name, FileType unprotectedFileType) throws ProjectCreationException
	{
		try
		{
			// The workspace must accept the name before any CaseProject wrapper is built from its
			// reference.
			IProject projectRef = getWorkspace().AddNewProject(name);
			return new CaseProject(projectRef, unprotectedFileType);
		}
		catch (ObjectAlreadyExistException ex)
		{
			// A name already present in the workspace is reported under the rejected name rather
			// than as the workspace's own exception.
			throw new ProjectAlreadyExistsException(name);
		}
	}
}
