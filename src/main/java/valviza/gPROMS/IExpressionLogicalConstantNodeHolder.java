/*
 * Streamable box that lets an IExpressionLogicalConstantNode be passed as an out or inout
 * argument, with marshaling and the type handed to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IExpressionLogicalConstantNodeHolder implements Streamable
{
	/**
	 * Null until set by the constructor or by _read. _write marshals whatever it holds when
	 * called.
	 */
	public IExpressionLogicalConstantNode value = null;

	public IExpressionLogicalConstantNodeHolder ()
	{
	}

	public IExpressionLogicalConstantNodeHolder (IExpressionLogicalConstantNode initialValue)
	{
		value = initialValue;
	}

	public void _read (InputStream istream)
	{
		value = IExpressionLogicalConstantNodeHelper.read (istream);
	}

	public void _write (OutputStream ostream)
	{
		IExpressionLogicalConstantNodeHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return IExpressionLogicalConstantNodeHelper.type ();
	}

}
