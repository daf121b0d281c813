/*
 * Converts IOCWriter references between Java objects, CORBA streams and Any values, and narrows
 * generic references to IOCWriter. Both read and extract end in narrow. The repository id serves
 * narrow's _is_a test and the single cached TypeCode.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IOCWriter"
 */

public abstract class IOCWriterHelper
{
	private static String  _id = "IDL:valviza/gPROMS/IOCWriter:1.0";

	public static void insert (org.omg.CORBA.Any a, IOCWriter that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Decodes whatever the Any currently holds as an object reference via read, so narrow's checks
	 * and BAD_PARAM apply here too.
	 */
	public static IOCWriter extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IOCWriterHelper.id (), "IOCWriter");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IOCWriter read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object(_IOCWriterStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IOCWriter value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static IOCWriter narrow (org.omg.CORBA.Object obj)
	{
		// Null is returned unchanged. An IOCWriter instance is cast. A failed _is_a raises
		// BAD_PARAM. Otherwise a new stub reuses the reference's delegate.
		if (obj == null)
			return null;
		else if (obj instanceof IOCWriter)
			return (IOCWriter)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IOCWriterStub stub = new _IOCWriterStub ();
			stub._set_delegate(delegate);
			return (IOCWriter)stub;
		}
	}

	/**
	 * Unlike narrow, this makes no _is_a check, so any reference is wrapped in an IOCWriter stub.
	 */
	public static IOCWriter unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IOCWriter)
			return (IOCWriter)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IOCWriterStub stub = new _IOCWriterStub ();
			stub._set_delegate(delegate);
			return (IOCWriter)stub;
		}
	}

}
