/*
 * Holds a ConstraintKind in a public field so it can be passed as an out or inout CORBA argument,
 * with serialisation and the type code handled by ConstraintKindHelper.
 */
package valviza.gPROMS.IConstraintPackage;

/**
* The kind of a constraint. 
*/
public final class ConstraintKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IConstraintPackage.ConstraintKind value = null;

  public ConstraintKindHolder ()
  {
  }

  public ConstraintKindHolder (valviza.gPROMS.IConstraintPackage.ConstraintKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IConstraintPackage.ConstraintKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Passes the current value to the helper, which is still null if it was never set.
    valviza.gPROMS.IConstraintPackage.ConstraintKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IConstraintPackage.ConstraintKindHelper.type ();
  }

}
