/*
 * Mutable Streamable box for one FunctionKind: _read replaces value with the decoded kind and
 * _write encodes it, both through FunctionKindHelper. Writing while value is still null throws a
 * NullPointerException, because the helper calls value() on it.
 */
package valviza.gPROMS.IExpressionFunctionNodePackage;


public final class FunctionKindHolder implements org.omg.CORBA.portable.Streamable
{
  public FunctionKind value = null;

  public FunctionKindHolder ()
  {
  }

  public FunctionKindHolder (FunctionKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.type ();
  }

}
