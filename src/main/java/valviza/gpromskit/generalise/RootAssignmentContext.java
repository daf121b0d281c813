/*
 * Top-level context for one section of a process's assignments, starting from an empty path. The
 * section type fixed at construction decides which Remove method of the process a removal is
 * forwarded to, so each section needs its own root.
 */
package valviza.gpromskit.generalise;

import valviza.gPROMS.IAssignment;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.SPathElement;
import valviza.util.ErrorService;

class RootAssignmentContext extends ContainerContext
{
  private AssignType m_Type;
  private IProcessEntity m_Process;
  
  public static enum AssignType { SELECTOR, PARAMETER, INPUT } 
  
  public RootAssignmentContext(AssignType type, IProcessEntity process)
  {
    super(new SPathElement[0]);
    m_Type = type;
    m_Process = process;
  }
  
  public AssignType getType() {
    return m_Type;
  }

  public void remove(IAssignment assignment)
  {
    // A null assignment is reported through ErrorService before any removal is tried.
    ErrorService.errorIfNull(assignment);
    switch (m_Type)
    {
    case PARAMETER:
      m_Process.RemoveParameterAssignment(assignment);
      break;
    case INPUT:
      m_Process.RemoveInputAssignment(assignment);
      break;
    case SELECTOR:
      m_Process.RemoveSelectorAssignment(assignment);
      break;
    default:
      ErrorService.error("Unknown assignment type: "+m_Type);
      break;
    }
  }
  
}
