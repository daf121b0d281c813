/*
 * Wraps one IExpressionOperatorNode reference in a mutable box so it can be streamed as a CORBA
 * Streamable; _read and _write hand the stream to IExpressionOperatorNodeHelper, and _type reports
 * that helper's TypeCode.
 */
package valviza.gPROMS;

/**
 * Holder for the expression operator node interface.
 */
public final class IExpressionOperatorNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until the constructor, a caller or _read assigns a reference.
   */
  public valviza.gPROMS.IExpressionOperatorNode value = null;

  public IExpressionOperatorNodeHolder ()
  {
  }

  public IExpressionOperatorNodeHolder (valviza.gPROMS.IExpressionOperatorNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionOperatorNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionOperatorNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionOperatorNodeHelper.type ();
  }

}
