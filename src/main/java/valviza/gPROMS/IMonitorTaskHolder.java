/*
 * Keeps one IMonitorTask reference, null by default, so the value can be passed as a CORBA out or
 * inout argument. All marshaling goes through IMonitorTaskHelper.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorTask"
 */

public final class IMonitorTaskHolder
	implements org.omg.CORBA.portable.Streamable
{
	public IMonitorTask value;

	public IMonitorTaskHolder ()
	{
		value = null;
	}

	public IMonitorTaskHolder (final IMonitorTask initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = IMonitorTaskHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		IMonitorTaskHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IMonitorTaskHelper.type ();
	}

}
