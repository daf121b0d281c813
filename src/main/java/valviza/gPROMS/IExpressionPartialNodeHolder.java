/*
 * Mutable container for one IExpressionPartialNode reference, implementing Streamable through the
 * read, write and type methods of IExpressionPartialNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder for the expression partial node interface.
 */
public final class IExpressionPartialNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until the constructor, a caller or _read assigns a reference.
   */
  public valviza.gPROMS.IExpressionPartialNode value = null;

  public IExpressionPartialNodeHolder ()
  {
  }

  public IExpressionPartialNodeHolder (valviza.gPROMS.IExpressionPartialNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The decoded reference overwrites whatever the field held before.
    value = valviza.gPROMS.IExpressionPartialNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionPartialNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionPartialNodeHelper.type ();
  }

}
