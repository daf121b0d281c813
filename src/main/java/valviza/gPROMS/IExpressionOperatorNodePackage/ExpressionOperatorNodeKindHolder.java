/*
 * Carries an ExpressionOperatorNodeKind as a CORBA out or inout parameter, passing stream reads,
 * writes and the type code through to ExpressionOperatorNodeKindHelper.
 */
package valviza.gPROMS.IExpressionOperatorNodePackage;

public final class ExpressionOperatorNodeKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind value = null;

  public ExpressionOperatorNodeKindHolder ()
  {
  }

  public ExpressionOperatorNodeKindHolder (valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ExpressionOperatorNodeKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Sends the current field, which is still null after the no-argument constructor unless it has
    // been set.
    ExpressionOperatorNodeKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ExpressionOperatorNodeKindHelper.type ();
  }

}
