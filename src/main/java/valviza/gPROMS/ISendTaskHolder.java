/*
 * Wraps one ISendTask reference as a Streamable so it can go where a holder is expected, such as
 * out or inout parameters. Reading, writing and the TypeCode are each passed on to
 * ISendTaskHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/****************************************************************
*		ISendTaskHolder.java									*
****************************************************************/
public final class ISendTaskHolder implements Streamable
{
	public ISendTask value = null;

	public ISendTaskHolder ()
	{
	}

	public ISendTaskHolder (ISendTask initialValue)
	{
		value = initialValue;
	}

	public void _read ( InputStream i)
	{
		value = ISendTaskHelper.read (i);
	}

	public void _write (OutputStream o)
	{
		ISendTaskHelper.write (o, value);
	}

	public TypeCode _type ()
	{
		return ISendTaskHelper.type ();
	}

}
