/*
 * Boxes one IExpressionOrderedSetConstantNode reference so it can be streamed as a CORBA
 * Streamable; the stream and type methods all delegate to IExpressionOrderedSetConstantNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder for the expression ordered set constant node interface.
 */
public final class IExpressionOrderedSetConstantNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until given by the constructor, set by a caller or filled by _read.
   */
  public valviza.gPROMS.IExpressionOrderedSetConstantNode value = null;

  public IExpressionOrderedSetConstantNodeHolder ()
  {
  }

  public IExpressionOrderedSetConstantNodeHolder (valviza.gPROMS.IExpressionOrderedSetConstantNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces any previous value with the reference decoded from the stream.
    value = valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.type ();
  }

}
