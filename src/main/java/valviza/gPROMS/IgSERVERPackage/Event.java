/*
 * Plain struct that pairs an event id and a blocking flag with an EventData union payload. The
 * no-argument constructor leaves the payload null until it is assigned.
 */
package valviza.gPROMS.IgSERVERPackage;

public final class Event implements org.omg.CORBA.portable.IDLEntity
{
  public int m_EventId = (int)0;
  public boolean m_Blocking = false;
  public valviza.gPROMS.IgSERVERPackage.EventData m_Data = null;

  public Event ()
  {
  } // ctor

  public Event (int _m_EventId, boolean _m_Blocking, valviza.gPROMS.IgSERVERPackage.EventData _m_Data)
  {
    m_EventId = _m_EventId;
    m_Blocking = _m_Blocking;
    m_Data = _m_Data;
  } // ctor

} // class Event
