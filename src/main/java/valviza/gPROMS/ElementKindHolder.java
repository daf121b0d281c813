/*
 * Wraps a mutable ElementKind reference so it can be read from and written to a CORBA stream
 * through ElementKindHelper, and reports that helper's TypeCode.
 */
package valviza.gPROMS;

public final class ElementKindHolder implements org.omg.CORBA.portable.Streamable
{
  public ElementKind value = null;

  public ElementKindHolder ()
  {
  }

  public ElementKindHolder (ElementKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ElementKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ElementKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ElementKindHelper.type ();
  }

}
