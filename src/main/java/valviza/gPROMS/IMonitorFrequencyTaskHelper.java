/*
 * Encodes and decodes IMonitorFrequencyTask references for CORBA streams and Any containers, and
 * narrows generic CORBA references to this interface. Decoding goes through read, which hands the
 * reference to narrow. narrow compares the target against the repository id, and the same id is
 * used to build the cached interface TypeCode.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorFrequencyTask"
 */

public abstract class IMonitorFrequencyTaskHelper
{
	/**
	 * Repository id passed to _is_a during narrowing and used to create the interface TypeCode.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IMonitorFrequencyTask:1.0";

	public static void insert (org.omg.CORBA.Any a, IMonitorFrequencyTask that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IMonitorFrequencyTask extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IMonitorFrequencyTaskHelper.id (), "IMonitorFrequencyTask");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IMonitorFrequencyTask read (org.omg.CORBA.portable.InputStream istream)
	{
		// Reads the reference with the stub class as the expected implementation, then runs
		// narrow. A null reference in the stream therefore comes back as null.
		return narrow (istream.read_Object(_IMonitorFrequencyTaskStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IMonitorFrequencyTask value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	/**
	 * If obj already implements the interface, that same object is returned. Otherwise, once _is_a
	 * confirms the id, a fresh stub wraps obj's delegate, so both stub and obj address the same
	 * remote target.
	 */
	public static IMonitorFrequencyTask narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IMonitorFrequencyTask)
			return (IMonitorFrequencyTask)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IMonitorFrequencyTaskStub stub = new _IMonitorFrequencyTaskStub ();
			stub._set_delegate(delegate);
			return (IMonitorFrequencyTask)stub;
		}
	}

	/**
	 * Same result as narrow, minus the _is_a check. A reference of another type is wrapped without
	 * complaint here.
	 */
	public static IMonitorFrequencyTask unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IMonitorFrequencyTask)
			return (IMonitorFrequencyTask)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IMonitorFrequencyTaskStub stub = new _IMonitorFrequencyTaskStub ();
			stub._set_delegate(delegate);
			return (IMonitorFrequencyTask)stub;
		}
	}

}
