/*
 * Streamable wrapper for passing an IExpressionIntegralNode as an out or inout argument, with all
 * marshaling delegated to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IExpressionIntegralNodeHolder implements Streamable
{
	/**
	 * Null by default. _read replaces it with the narrowed reference from the stream.
	 */
	public IExpressionIntegralNode value = null;

	public IExpressionIntegralNodeHolder ()
	{
	}

	public IExpressionIntegralNodeHolder (IExpressionIntegralNode initialValue)
	{
		value = initialValue;
	}

	public void _read (InputStream istream)
	{
		value = IExpressionIntegralNodeHelper.read (istream);
	}

	public void _write (OutputStream ostream)
	{
		IExpressionIntegralNodeHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return IExpressionIntegralNodeHelper.type ();
	}

}
