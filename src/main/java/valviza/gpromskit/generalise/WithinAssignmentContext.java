/*
 * Context for a WITHIN block, whose path extends the parent's by the block's scope so that nested
 * simple assignments get full entity paths.
 */
package valviza.gpromskit.generalise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valviza.gPROMS.IAssignment;
import valviza.gPROMS.IWithinAssignment;
import valviza.util.Debug;

class WithinAssignmentContext extends ContainerContext
{
  private ContainerContext m_Parent;
  private IWithinAssignment m_Assignment;
  
  public WithinAssignmentContext(ContainerContext parent, IWithinAssignment assignment)
  {
    super(getFullPath(parent.getPath(), assignment.GetWithinScope()));
    m_Parent = parent;
    m_Assignment = assignment;
  }

  public void remove(IAssignment assignment)
  {
    List<IAssignment> assigns = new ArrayList<IAssignment>(Arrays.asList(m_Assignment.GetAssignments()));
    if (!assigns.remove(assignment))
      Debug.warn("Attempt to remove invalid assignment from WITHIN");
    else {
      // Unlike the FOR context, the shortened list is written back before an emptied block is
      // removed from its parent. A child not in the list only triggers a warning.
      m_Assignment.SetAssignments(assigns.toArray(new IAssignment[assigns.size()]));
      if (assigns.isEmpty())
        m_Parent.remove(m_Assignment);
    }
  }
  
}
