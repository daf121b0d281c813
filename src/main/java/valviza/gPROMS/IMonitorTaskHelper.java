/*
 * Moves IMonitorTask references into and out of CORBA streams and Any values, and narrows generic
 * references to IMonitorTask. extract reads from the Any's input stream and reuses read. read in
 * turn uses narrow, whose type test relies on the same repository id that is embedded in the
 * lazily created TypeCode.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorTask"
 */

public abstract class IMonitorTaskHelper
{
	private static String  _id = "IDL:valviza/gPROMS/IMonitorTask:1.0";

	public static void insert (org.omg.CORBA.Any a, IMonitorTask that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IMonitorTask extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// The TypeCode is created only while the field is still null. Later calls return that same
		// instance, and synchronization covers the first-call race.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IMonitorTaskHelper.id (), "IMonitorTask");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IMonitorTask read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object(_IMonitorTaskStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IMonitorTask value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static IMonitorTask narrow (org.omg.CORBA.Object obj)
	{
		// Four outcomes. Null maps to null. An existing IMonitorTask is cast. A failed _is_a check
		// raises BAD_PARAM. Anything else is wrapped in a new stub bound to obj's delegate.
		if (obj == null)
			return null;
		else if (obj instanceof IMonitorTask)
			return (IMonitorTask)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IMonitorTaskStub stub = new _IMonitorTaskStub ();
			stub._set_delegate(delegate);
			return (IMonitorTask)stub;
		}
	}

	/**
	 * The unchecked counterpart of narrow: there is no _is_a test, and so no BAD_PARAM.
	 */
	public static IMonitorTask unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IMonitorTask)
			return (IMonitorTask)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IMonitorTaskStub stub = new _IMonitorTaskStub ();
			stub._set_delegate(delegate);
			return (IMonitorTask)stub;
		}
	}

}
