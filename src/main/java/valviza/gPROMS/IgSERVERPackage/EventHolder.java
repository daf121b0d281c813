/*
 * Wraps one Event in a mutable public field as a CORBA Streamable, passing stream reads, writes
 * and the TypeCode to EventHelper. A holder built with the no-argument constructor starts with a
 * null value.
 */
package valviza.gPROMS.IgSERVERPackage;

final public class EventHolder	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IgSERVERPackage.Event value = null;

  public EventHolder ()
  {
  }

  public EventHolder (valviza.gPROMS.IgSERVERPackage.Event initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IgSERVERPackage.EventHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IgSERVERPackage.EventHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IgSERVERPackage.EventHelper.type ();
  }

}
