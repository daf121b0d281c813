/*
 * Carries one IMonitorFrequencyTask reference, initially null, as a CORBA Streamable. _read,
 * _write and _type pass straight to IMonitorFrequencyTaskHelper, so the holder adds no encoding of
 * its own.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorFrequencyTask"
 */

public final class IMonitorFrequencyTaskHolder
	implements org.omg.CORBA.portable.Streamable
{
	public IMonitorFrequencyTask value;

	public IMonitorFrequencyTaskHolder ()
	{
		value = null;
	}

	public IMonitorFrequencyTaskHolder (final IMonitorFrequencyTask initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = IMonitorFrequencyTaskHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		IMonitorFrequencyTaskHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IMonitorFrequencyTaskHelper.type ();
	}

}
