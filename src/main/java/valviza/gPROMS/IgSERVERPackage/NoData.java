/*
 * Has no fields, so creating it is all that reading one requires.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the events that carry no data.
 */
public final class NoData implements org.omg.CORBA.portable.IDLEntity
{

  public NoData ()
  {
  } // ctor

} // class NoData
