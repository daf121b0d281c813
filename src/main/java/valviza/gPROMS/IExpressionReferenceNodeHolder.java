/*
 * Carries one IExpressionReferenceNode reference as a Streamable; the three stream and type
 * methods forward to IExpressionReferenceNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder for the expression reference node interface.
 */
public final class IExpressionReferenceNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned by the constructor, a caller or _read.
   */
  public valviza.gPROMS.IExpressionReferenceNode value = null;

  public IExpressionReferenceNodeHolder ()
  {
  }

  public IExpressionReferenceNodeHolder (valviza.gPROMS.IExpressionReferenceNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionReferenceNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionReferenceNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    // Returns the helper's cached TypeCode, so no new one is built per holder.
    return valviza.gPROMS.IExpressionReferenceNodeHelper.type ();
  }

}
