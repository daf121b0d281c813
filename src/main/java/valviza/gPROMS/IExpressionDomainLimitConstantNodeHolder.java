/*
 * Wraps one domain-limit-constant-node reference so it can be used as an out or inout argument.
 * All marshalling and the TypeCode come from the matching helper.
 */
package valviza.gPROMS;

public final class IExpressionDomainLimitConstantNodeHolder	implements org.omg.CORBA.portable.Streamable
{
	public IExpressionDomainLimitConstantNode value;

	public IExpressionDomainLimitConstantNodeHolder ()
	{
	}
	public IExpressionDomainLimitConstantNodeHolder (final IExpressionDomainLimitConstantNode initial)
	{
		value = initial;
	}
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Stores the reference the helper reads, which becomes null when narrow is handed null.
		value = IExpressionDomainLimitConstantNodeHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IExpressionDomainLimitConstantNodeHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IExpressionDomainLimitConstantNodeHelper.type ();
	}

}
