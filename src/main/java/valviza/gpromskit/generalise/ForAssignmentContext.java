/*
 * Context for a FOR block, which adds no path elements and so reuses its parent's path.
 */
package valviza.gpromskit.generalise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valviza.gPROMS.IAssignment;
import valviza.gPROMS.IForAssignment;
import valviza.util.Debug;

class ForAssignmentContext extends ContainerContext
{
  private ContainerContext m_Parent;
  private IForAssignment m_Assignment;
  
  public ForAssignmentContext(ContainerContext parent, IForAssignment assignment)
  {
    super(parent.getPath());
    m_Parent = parent;
    m_Assignment = assignment;
  }
  
  public void remove(IAssignment assignment)
  {
    // Arrays.asList gives a fixed-size list, so the children are copied into an ArrayList that
    // supports remove.
    List<IAssignment> assigns = new ArrayList<IAssignment>(Arrays.asList(m_Assignment.GetAssignments()));
    // When the last child goes, the FOR is removed whole from its parent and its own list is not
    // rewritten.
    if (!assigns.remove(assignment))
      Debug.warn("Attempt to remove invalid assignment from FOR");
    else if (assigns.isEmpty())
      m_Parent.remove(m_Assignment);
    else
      m_Assignment.SetAssignments(assigns.toArray(new IAssignment[assigns.size()]));
  }
}
