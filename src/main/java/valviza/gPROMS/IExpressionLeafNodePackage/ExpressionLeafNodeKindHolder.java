/*
 * Holds an ExpressionLeafNodeKind for CORBA out and inout parameters, with reading, writing and
 * the type code all handed to ExpressionLeafNodeKindHelper.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

public final class ExpressionLeafNodeKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind value = null;

  public ExpressionLeafNodeKindHolder ()
  {
  }

  public ExpressionLeafNodeKindHolder (valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces any previous value with the kind decoded from the stream.
    value = ExpressionLeafNodeKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ExpressionLeafNodeKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ExpressionLeafNodeKindHelper.type ();
  }

}
