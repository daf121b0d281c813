/*
 * Streamable holder that lets an IExpressionIteratorNode be passed as an out or inout argument,
 * with marshaling delegated to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IExpressionIteratorNodeHolder implements Streamable
{
	/**
	 * Null until assigned. _write sends the current reference as it stands.
	 */
	public IExpressionIteratorNode value = null;

	public IExpressionIteratorNodeHolder ()
	{
	}

	public IExpressionIteratorNodeHolder (IExpressionIteratorNode initialValue)
	{
		value = initialValue;
	}

	public void _read (InputStream istream)
	{
		value = IExpressionIteratorNodeHelper.read (istream);
	}

	public void _write (OutputStream ostream)
	{
		IExpressionIteratorNodeHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return IExpressionIteratorNodeHelper.type ();
	}

}
