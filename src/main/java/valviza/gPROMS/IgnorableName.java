/*
 * Pairs a name with an ignore flag. A new instance has a null name and a false flag.
 */
package valviza.gPROMS;

public final class IgnorableName implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Name = null;
  public boolean m_Ignore = false;

  public IgnorableName () {
  }

  public IgnorableName (String _m_Name, boolean _m_Ignore)
  {
    m_Name = _m_Name;
    m_Ignore = _m_Ignore;
  }
}
