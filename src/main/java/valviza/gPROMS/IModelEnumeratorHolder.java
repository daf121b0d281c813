/*
 * Wraps an IModelEnumerator reference in a mutable box so it can serve as an out or inout
 * argument, with every stream read, write and type code handed to IModelEnumeratorHelper.
 */
package valviza.gPROMS;

public final class IModelEnumeratorHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor argument or _read supplies a reference.
   */
  public valviza.gPROMS.IModelEnumerator value = null;

  public IModelEnumeratorHolder ()
  {
  }

  public IModelEnumeratorHolder (valviza.gPROMS.IModelEnumerator initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IModelEnumeratorHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IModelEnumeratorHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IModelEnumeratorHelper.type ();
  }

}
