/*
 * Carries one operator-node reference as an out or inout argument. _read, _write and _type are
 * handed to the matching helper methods, so all three use the helper's stream format and TypeCode.
 */
package valviza.gPROMS;

public final class IExpressionAlgebraicLogicalOperatorNodeHolder	implements org.omg.CORBA.portable.Streamable
{
	public IExpressionAlgebraicLogicalOperatorNode value;

	public IExpressionAlgebraicLogicalOperatorNodeHolder ()
	{
	}
	public IExpressionAlgebraicLogicalOperatorNodeHolder (final IExpressionAlgebraicLogicalOperatorNode initial)
	{
		value = initial;
	}
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// The held value becomes whatever the helper reads, including null when narrow is given
		// null.
		value = IExpressionAlgebraicLogicalOperatorNodeHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IExpressionAlgebraicLogicalOperatorNodeHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IExpressionAlgebraicLogicalOperatorNodeHelper.type ();
	}

}
