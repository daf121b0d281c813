/*
 * Wraps one EventData in a mutable public field so it can travel as a CORBA Streamable. Stream
 * reads, writes and the TypeCode are all delegated to EventDataHelper.
 */
package valviza.gPROMS.IgSERVERPackage;

final public class EventDataHolder	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IgSERVERPackage.EventData value = null;

  public EventDataHolder ()
  {
  }

  public EventDataHolder (valviza.gPROMS.IgSERVERPackage.EventData initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IgSERVERPackage.EventDataHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // A holder whose value is still null makes EventDataHelper.write throw NullPointerException.
    valviza.gPROMS.IgSERVERPackage.EventDataHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IgSERVERPackage.EventDataHelper.type ();
  }

}
