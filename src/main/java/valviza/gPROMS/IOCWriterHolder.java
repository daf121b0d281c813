/*
 * Holds one IOCWriter reference, null by default, for CORBA out or inout use. Streaming and type
 * lookup are delegated to IOCWriterHelper.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IOCWriter"
 */

public final class IOCWriterHolder
	implements org.omg.CORBA.portable.Streamable
{
	public IOCWriter value;

	public IOCWriterHolder ()
	{
		value = null;
	}

	public IOCWriterHolder (final IOCWriter initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream i)
	{
		value = IOCWriterHelper.read (i);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream o)
	{
		IOCWriterHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IOCWriterHelper.type ();
	}

}
