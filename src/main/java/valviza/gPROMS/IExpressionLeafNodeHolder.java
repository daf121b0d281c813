/*
 * Streamable box that lets an IExpressionLeafNode be passed as an out or inout argument, with
 * marshaling delegated to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IExpressionLeafNodeHolder implements Streamable
{
	/**
	 * Null by default, and replaced by _read with the narrowed reference.
	 */
	public IExpressionLeafNode value = null;

	public IExpressionLeafNodeHolder ()
	{
	}

	public IExpressionLeafNodeHolder (IExpressionLeafNode initialValue)
	{
		value = initialValue;
	}

	public void _read (InputStream istream)
	{
		value = IExpressionLeafNodeHelper.read (istream);
	}

	public void _write (OutputStream ostream)
	{
		IExpressionLeafNodeHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return IExpressionLeafNodeHelper.type ();
	}

}
