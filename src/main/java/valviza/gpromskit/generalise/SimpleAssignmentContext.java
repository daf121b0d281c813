/*
 * Context for one simple assignment, whose path is the parent's path followed by the assignment's
 * entity path. remove() asks the parent container to drop it.
 */
package valviza.gpromskit.generalise;

import valviza.gPROMS.ISimpleAssignment;

class SimpleAssignmentContext extends AssignmentContext
{
  private ContainerContext m_Parent;
  private ISimpleAssignment m_Assignment;
  
  public SimpleAssignmentContext(ContainerContext parent, ISimpleAssignment assignment)
  {
    super(getFullPath(parent.getPath(), assignment.GetEntityPath()));
    m_Parent = parent;
    m_Assignment = assignment;
  }

  public ISimpleAssignment getAssignment() {
    return m_Assignment;
  }
  
  public void remove()
  {
    m_Parent.remove(m_Assignment);
  }
  
}
