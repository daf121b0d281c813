/*
 * Holds a name together with an ignore flag and an integer flag that defaults to -1. An ignored
 * entry prints its name inside square brackets, and entries sort by name alone, ignoring case.
 */
package valviza.gpromskit.models.mv;

public class IgnorableName implements Comparable<IgnorableName>
{
  /**
   * The name held by this entry.
   */
  private String m_Name;

  /**
   * Set to true if the name is ignored.
   */
  private boolean m_Ignore = false;

  /**
   * User defined flag.
   */
  private int m_Flag = -1;

  public IgnorableName(String name, boolean ignore, int flag) {
    this.m_Name = name;
    this.m_Ignore = ignore;
    this.m_Flag = flag;
  }

  public IgnorableName(String name, boolean ignore) {
    // The flag is not given here, so it takes the -1 default.
    this(name, ignore, -1);
  }

  public IgnorableName(IgnorableName that) {
    // Copies all three fields. Strings are immutable, so sharing the name does no harm.
    this(that.m_Name, that.m_Ignore, that.m_Flag);
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    this.m_Name = name;
  }

   public boolean isIgnored() {
    return m_Ignore;
  }

  public void setIgnored(boolean ignored) {
    this.m_Ignore = ignored;
  }

  public int getFlag() {
    return m_Flag;
  }

  @Override
  public String toString() {
    if (m_Ignore) {
      // The capacity is the name's length plus the two brackets, so ignored "x" prints as "[x]".
      // The name must be non-null here.
      StringBuilder sb = new StringBuilder(m_Name.length() + 2);
      sb.append('[');
      sb.append(m_Name);
      sb.append(']');
      return sb.toString();
    } else {
      return m_Name;
    }
  }

  @Override
  public int compareTo(IgnorableName that) {
    // Only the name decides the order. The ignore flag and the user flag play no part, so "Abc"
    // and "abc" compare as 0. Both names must be non-null.
    return String.CASE_INSENSITIVE_ORDER.compare(this.m_Name, that.m_Name);
  }
}
