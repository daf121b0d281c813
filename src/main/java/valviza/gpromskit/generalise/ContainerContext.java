/*
 * Abstract context for an assignment container, which can remove a child assignment from itself.
 */
package valviza.gpromskit.generalise;

import valviza.gPROMS.IAssignment;
import valviza.gPROMS.SPathElement;

abstract class ContainerContext extends AssignmentContext
{
  public ContainerContext(SPathElement[] path)
  {
    super(path);
  }
  
  public abstract void remove(IAssignment assignment);
}
