/*
 * Keeps a single IExpressionOrderedSetFunctionNode reference in a public, mutable field and
 * implements Streamable by handing reading, writing and type lookup to
 * IExpressionOrderedSetFunctionNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder for the expression ordered set function node interface.
 */
public final class IExpressionOrderedSetFunctionNodeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null; the one-argument constructor or _read sets it.
   */
  public valviza.gPROMS.IExpressionOrderedSetFunctionNode value = null;

  public IExpressionOrderedSetFunctionNodeHolder ()
  {
  }

  public IExpressionOrderedSetFunctionNodeHolder (valviza.gPROMS.IExpressionOrderedSetFunctionNode initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // Writes the current value as it is, which may still be null.
    valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.type ();
  }

}
