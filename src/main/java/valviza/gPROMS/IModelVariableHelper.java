/*
 * Marshals IModelVariable references through CORBA streams and Any values and converts generic
 * references into IModelVariable stubs. Decoding via read or extract finishes in narrow, which
 * checks the repository id. The TypeCode built from that id is created once and shared by insert
 * and the holder class.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelVariable"
 */

public abstract class IModelVariableHelper
{
	private static String  _id = "IDL:valviza/gPROMS/IModelVariable:1.0";

	public static void insert (org.omg.CORBA.Any a, IModelVariable that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Reading the freshly written bytes back with type() replaces the Any's content, so it
		// carries the marshaled reference tagged with the IModelVariable TypeCode.
		a.read_value (out.create_input_stream (), type ());
	}

	public static IModelVariable extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Created on the first call only. The method is synchronized, so two threads racing on
		// that first call cannot each build a separate TypeCode.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IModelVariableHelper.id (), "IModelVariable");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IModelVariable read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object(_IModelVariableStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IModelVariable value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static IModelVariable narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IModelVariable)
			return (IModelVariable)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IModelVariableStub stub = new _IModelVariableStub ();
			stub._set_delegate(delegate);
			return (IModelVariable)stub;
		}
	}

	/**
	 * Unlike narrow, this skips the _is_a test and does not raise BAD_PARAM itself, so the caller
	 * must already know the reference has this type.
	 */
	public static IModelVariable unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IModelVariable)
			return (IModelVariable)obj;
		else
		{
			// A reference that is not an ObjectImpl fails here with ClassCastException.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IModelVariableStub stub = new _IModelVariableStub ();
			stub._set_delegate(delegate);
			return (IModelVariable)stub;
		}
	}

}
