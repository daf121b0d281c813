/*
 * Streamable wrapper holding one INamedTaskArgument reference, null unless supplied, so it can be
 * returned through a CORBA out or inout parameter. _read, _write and _type forward to
 * INamedTaskArgumentHelper.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "INamedTaskArgument"
 */

public final class INamedTaskArgumentHolder
	implements org.omg.CORBA.portable.Streamable
{
	public INamedTaskArgument value;

	public INamedTaskArgumentHolder ()
	{
		value = null;
	}

	public INamedTaskArgumentHolder (final INamedTaskArgument initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = INamedTaskArgumentHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		INamedTaskArgumentHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return INamedTaskArgumentHelper.type ();
	}

}
