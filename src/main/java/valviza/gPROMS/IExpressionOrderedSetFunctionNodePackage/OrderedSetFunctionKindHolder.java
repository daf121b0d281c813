/*
 * Wraps an OrderedSetFunctionKind so it can travel as a CORBA out or inout parameter, with the
 * matching Helper doing stream reads, writes and type lookup.
 */
package valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage;

public final class OrderedSetFunctionKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind value = null;

  public OrderedSetFunctionKindHolder ()
  {
  }

  public OrderedSetFunctionKindHolder (valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites any value set through the constructor with the kind decoded from the stream.
    value = OrderedSetFunctionKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OrderedSetFunctionKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OrderedSetFunctionKindHelper.type ();
  }

}
