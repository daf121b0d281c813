/*
 * Holds one IExpressionRealConstantNode reference for CORBA streaming; _read, _write and _type
 * each forward to IExpressionRealConstantNodeHelper, so the holder adds no encoding of its own.
 */
package valviza.gPROMS;

/**
 * Holder for the expression real constant node interface.
 */
public final class IExpressionRealConstantNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Defaults to null; set directly, through the constructor, or by _read.
   */
  public valviza.gPROMS.IExpressionRealConstantNode value = null;

  public IExpressionRealConstantNodeHolder ()
  {
  }

  public IExpressionRealConstantNodeHolder (valviza.gPROMS.IExpressionRealConstantNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionRealConstantNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionRealConstantNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionRealConstantNodeHelper.type ();
  }

}
