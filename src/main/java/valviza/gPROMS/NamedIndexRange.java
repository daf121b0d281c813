/*
 * CORBA struct value holding the lower and upper bounds of an index range as Strings. Both start
 * null and are stored exactly as given.
 */
package valviza.gPROMS;

public final class NamedIndexRange implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Lower = null;
  public String m_Upper = null;

  public NamedIndexRange ()
  {
  } // ctor

  public NamedIndexRange (String _m_Lower, String _m_Upper)
  {
    m_Lower = _m_Lower;
    m_Upper = _m_Upper;
  } // ctor

} // class NamedIndexRange
