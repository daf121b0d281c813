/*
 * Handles INamedTaskArgument references for CORBA marshaling. insert and extract move them into
 * and out of Any values, read and write move them over portable streams, and narrow and
 * unchecked_narrow convert generic references. Every decoding path runs through narrow. The
 * repository id drives both narrow's check and the TypeCode, which is built once and cached in a
 * static field.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "INamedTaskArgument"
 */

public abstract class INamedTaskArgumentHelper
{
	private static String  _id = "IDL:valviza/gPROMS/INamedTaskArgument:1.0";

	public static void insert (org.omg.CORBA.Any a, INamedTaskArgument that)
	{
		// The reference is written to a temporary stream from the Any, and that stream's bytes
		// become the Any's value with the INamedTaskArgument TypeCode. extract later reverses
		// this.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static INamedTaskArgument extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (INamedTaskArgumentHelper.id (), "INamedTaskArgument");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static INamedTaskArgument read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object(_INamedTaskArgumentStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, INamedTaskArgument value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static INamedTaskArgument narrow (org.omg.CORBA.Object obj)
	{
		// Null stays null and an existing INamedTaskArgument is returned as is. A reference whose
		// _is_a rejects the id raises BAD_PARAM. A reference that passes gets a new stub sharing
		// its delegate.
		if (obj == null)
			return null;
		else if (obj instanceof INamedTaskArgument)
			return (INamedTaskArgument)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_INamedTaskArgumentStub stub = new _INamedTaskArgumentStub ();
			stub._set_delegate(delegate);
			return (INamedTaskArgument)stub;
		}
	}

	/**
	 * Skips the _is_a check, so the caller vouches for the reference's type.
	 */
	public static INamedTaskArgument unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof INamedTaskArgument)
			return (INamedTaskArgument)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_INamedTaskArgumentStub stub = new _INamedTaskArgumentStub ();
			stub._set_delegate(delegate);
			return (INamedTaskArgument)stub;
		}
	}

}
