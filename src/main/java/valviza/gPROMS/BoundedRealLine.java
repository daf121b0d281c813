/*
 * Plain data structure pairing a start and an end BoundedQuantity; both fields are public and
 * mutable, and they stay null until set. It implements IDLEntity so it can be marshalled as a
 * CORBA IDL struct.
 */
package valviza.gPROMS;

public final class BoundedRealLine implements org.omg.CORBA.portable.IDLEntity
{
  public valviza.gPROMS.BoundedQuantity m_Start = null;
  public valviza.gPROMS.BoundedQuantity m_End = null;

  public BoundedRealLine ()
  {
  } // ctor

  public BoundedRealLine (final valviza.gPROMS.BoundedQuantity _m_Start, final valviza.gPROMS.BoundedQuantity _m_End)
  {
    m_Start = _m_Start;
    m_End = _m_End;
  } // ctor

} // class BoundedRealLine
