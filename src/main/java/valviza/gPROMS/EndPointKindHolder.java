/*
 * Streamable box for an EndPointKind reference that reads, writes and describes it through
 * EndPointKindHelper; the no-argument constructor leaves value null until _read or an assignment
 * fills it.
 */
package valviza.gPROMS;

public final class EndPointKindHolder implements org.omg.CORBA.portable.Streamable
{
  public EndPointKind value = null;

  public EndPointKindHolder ()
  {
  }

  public EndPointKindHolder (EndPointKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EndPointKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EndPointKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EndPointKindHelper.type ();
  }

}
