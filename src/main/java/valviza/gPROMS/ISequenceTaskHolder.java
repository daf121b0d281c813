/*
 * Streamable holder for one ISequenceTask reference, used where a mutable container is needed,
 * such as out and inout parameters. Its stream and TypeCode work is done by ISequenceTaskHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/****************************************************************
*		ISequenceTaskHolder.java									*
****************************************************************/
public final class ISequenceTaskHolder implements Streamable
{
	/**
	 * Starts as null and stays null until a constructor, _read or a direct assignment sets it.
	 */
	public ISequenceTask value = null;

	public ISequenceTaskHolder ()
	{
	}

	public ISequenceTaskHolder (ISequenceTask initialValue)
	{
		value = initialValue;
	}

	public void _read ( InputStream i)
	{
		value = ISequenceTaskHelper.read (i);
	}

	public void _write (OutputStream o)
	{
		ISequenceTaskHelper.write (o, value);
	}

	public TypeCode _type ()
	{
		return ISequenceTaskHelper.type ();
	}

}
