/*
 * Carries a CompositeTaskKind as a replaceable value for out or inout CORBA arguments, leaving
 * stream reading, stream writing and the type code to CompositeTaskKindHelper.
 */
package valviza.gPROMS.ICompositeTaskPackage;

public final class CompositeTaskKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind value = null;

  public CompositeTaskKindHolder ()
  {
  }

  public CompositeTaskKindHolder (valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Discards any earlier value in favour of the one the helper decodes.
    value = valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKindHelper.type ();
  }

}
