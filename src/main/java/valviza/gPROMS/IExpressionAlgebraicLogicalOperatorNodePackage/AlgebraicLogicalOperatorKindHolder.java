/*
 * Wraps one AlgebraicLogicalOperatorKind in a mutable Streamable box, as CORBA uses for out and
 * inout parameters. _read replaces value with a kind decoded by the helper, _write encodes the
 * current value through the same helper, and _type reports the helper's TypeCode.
 */
package valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage;


// Type of Algebraic or Logical Operator.

public final class AlgebraicLogicalOperatorKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null until a constructor, _read or the caller sets it.
   */
  public AlgebraicLogicalOperatorKind value = null;

  public AlgebraicLogicalOperatorKindHolder ()
  {
  }

  public AlgebraicLogicalOperatorKindHolder (AlgebraicLogicalOperatorKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.type ();
  }

}
