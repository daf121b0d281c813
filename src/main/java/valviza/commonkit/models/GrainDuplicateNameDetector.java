package valviza.commonkit.models;

import com.google.common.base.Preconditions;

/**
 * Decides whether renaming a grain inside its parent group would clash with a sibling. A rename
 * that only changes letter case never counts as a clash, even though the group would find the
 * grain itself.
 */
public class GrainDuplicateNameDetector
{
  /** The parent group the grain is contained within */
  private final Group m_ParentGroup;

  /** The name of the grain */
  private final String m_CurrentName;

  /** The new name of the grain */
  private final String m_NewName;

  /** Constructs a new duplicate name detector for the given grain in the given parent group */
  public GrainDuplicateNameDetector(Group xOwnerGroup, String xCurrentName, String xNewName)
  {
    // All three arguments are required; a null fails here rather than later in isDuplicate.
    m_ParentGroup = Preconditions.checkNotNull(xOwnerGroup);
    m_CurrentName = Preconditions.checkNotNull(xCurrentName);
    m_NewName = Preconditions.checkNotNull(xNewName);
  }

  /** Returns true if the new name will cause a duplicate name */
  public boolean isDuplicate()
  {
    // don't need to check if the new name is the same as the old name, or otherwise only differs by case
    if (!m_NewName.equalsIgnoreCase(m_CurrentName) && m_ParentGroup.getChildByName(m_NewName) != null)
      return true;

    // no duplicate
    return false;
  }
}
