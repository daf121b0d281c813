/*
 * Converts IModelUnit object references to and from CORBA streams and Any values, and turns
 * generic CORBA references into IModelUnit. Both read and extract end in narrow, so decoded
 * references pass the same checks. The repository id is used twice: to build the TypeCode on first
 * use and in narrow's type test.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelUnit"
 */

public abstract class IModelUnitHelper
{
	private static String  _id = "IDL:valviza/gPROMS/IModelUnit:1.0";

	public static void insert (org.omg.CORBA.Any a, IModelUnit that)
	{
		// Writes the reference into a stream taken from the Any, then loads those bytes back into
		// the Any under the interface TypeCode, so the Any holds the encoded reference.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IModelUnit extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IModelUnitHelper.id (), "IModelUnit");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IModelUnit read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object(_IModelUnitStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IModelUnit value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static IModelUnit narrow (org.omg.CORBA.Object obj)
	{
		// A null reference is returned as null. An object that already implements IModelUnit is
		// simply cast. One whose _is_a rejects the id raises BAD_PARAM. Any other reference gets a
		// new stub that shares its delegate.
		if (obj == null)
			return null;
		else if (obj instanceof IModelUnit)
			return (IModelUnit)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IModelUnitStub stub = new _IModelUnitStub ();
			stub._set_delegate(delegate);
			return (IModelUnit)stub;
		}
	}

	public static IModelUnit unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IModelUnit)
			return (IModelUnit)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IModelUnitStub stub = new _IModelUnitStub ();
			stub._set_delegate(delegate);
			return (IModelUnit)stub;
		}
	}

}
