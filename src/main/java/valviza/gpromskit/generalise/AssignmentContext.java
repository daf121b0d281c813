/*
 * Base for the contexts that locate an assignment within a process by a path of entity names. Each
 * context keeps its own copy of the path, and static helpers join two paths and render a slice of
 * one as dot-separated text.
 */
package valviza.gpromskit.generalise;

import valviza.gPROMS.SPathElement;
import valviza.util.ErrorService;

/**
 * Contains contextual information to an assignment.
 */
abstract class AssignmentContext
{
  private SPathElement[] m_Path;
  
  public AssignmentContext(SPathElement[] path)
  {
    // The array is copied, so later changes to the caller's array do not alter this context's
    // path.
    m_Path = new SPathElement[path.length];
    System.arraycopy(path, 0, m_Path, 0, path.length);
  }
  
  public SPathElement[] getPath()
  {
    return m_Path;
  }
  
  public static SPathElement[] getFullPath(SPathElement[] parent, SPathElement[] child)
  {
    SPathElement[] path = new SPathElement[parent.length + child.length];
    System.arraycopy(parent, 0, path, 0, parent.length);
    System.arraycopy(child, 0, path, parent.length, child.length);
    return path;
  }
  
  public String getPathText() {
    return getPathText(m_Path, 0, m_Path.length);
  }
  
  public static String getPathText(SPathElement[] path, int from, int to)
  {
    ErrorService.errorIfFalse(from >= 0 && from <= to && to <= path.length);
    final StringBuilder buffer = new StringBuilder();
    // Joins names from index from up to, but not including, to. For example, path [A,B,C] with
    // from 1 and to 3 gives "B.C", and from equal to to gives an empty string.
    for (int ii=from; ii!=to; ii++)
    {
      buffer.append(path[ii].m_Name);
      if (ii != to-1)
        buffer.append(".");
    }
    return buffer.toString();
  }
}
