/* Stand-in for the engine's object server (gObjectServer.exe): the workspace (IWorkspace), a
 * registry of projects by name. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;

/**
 * IWorkspace: projects by name (names compare without case, as entity names do).
 */
public class WorkspaceImpl extends ServerObject
{
   private final List<ProjectImpl> m_Projects = new ArrayList<ProjectImpl>();

   public WorkspaceImpl()
   {
      super(IWorkspace.class);
   }

   public String GetIdentifier()
   {
      return "Workspace";
   }

   public ProjectImpl[] GetProjects()
   {
      return m_Projects.toArray(new ProjectImpl[m_Projects.size()]);
   }

   public ProjectImpl FindProjectByName(String projectName)
   {
      for (ProjectImpl p : m_Projects)
      {
         if (p.GetIdentifier().equalsIgnoreCase(projectName)) return p;
      }
      return null;
   }

   public ProjectImpl AddNewProject(String projectName) throws ObjectAlreadyExistException
   {
      if (FindProjectByName(projectName) != null)
      {
         throw new ObjectAlreadyExistException("Project '" + projectName + "' already exists");
      }
      ProjectImpl p = new ProjectImpl(this, projectName);
      m_Projects.add(p);
      return p;
   }

   public void RenameProject(String oldProjectName, String newProjectName)
      throws ObjectNotFoundException, ObjectAlreadyExistException
   {
      ProjectImpl p = find(oldProjectName);
      ProjectImpl other = FindProjectByName(newProjectName);
      if (other != null && other != p)
      {
         throw new ObjectAlreadyExistException("Project '" + newProjectName + "' already exists");
      }
      p.setName(newProjectName);
   }

   public void RemoveProjectByName(String projectName) throws ObjectNotFoundException
   {
      ProjectImpl p = find(projectName);
      m_Projects.remove(p);
      p.Clear();
      p.release();
   }

   public void Clear()
   {
      for (ProjectImpl p : new ArrayList<ProjectImpl>(m_Projects))
      {
         p.Clear();
         p.release();
      }
      m_Projects.clear();
   }

   public void Destroy()
   {
      ObjectServer.shutdownSoon();
   }

   private ProjectImpl find(String name) throws ObjectNotFoundException
   {
      ProjectImpl p = FindProjectByName(name);
      if (p == null)
      {
         ObjectNotFoundException ex = new ObjectNotFoundException();
         ex.m_Reason = "Project '" + name + "' not found";
         throw ex;
      }
      return p;
   }
}
