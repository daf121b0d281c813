/*
 * Marshals discretisation-method-node references through CORBA streams and Any values and narrows
 * plain object references to this type. insert relies on write. extract and read end in narrow,
 * which either casts, checks and wraps, or returns null. One cached TypeCode and one repository id
 * are used throughout.
 */
package valviza.gPROMS;

public abstract class IExpressionDiscretisationMethodNodeHelper
{
	/**
	 * The repository id used when building the TypeCode and matched by narrow through _is_a.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IExpressionDiscretisationMethodNode:1.0";

	public static void insert (org.omg.CORBA.Any a, IExpressionDiscretisationMethodNode that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		// Reading the fresh output back in is how the Any comes to hold the marshalled reference
		// with the TypeCode set above.
		a.read_value (out.create_input_stream (),type ());
	}

	public static IExpressionDiscretisationMethodNode extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Created lazily on the first call and kept for later calls. Because the method is
		// synchronized, two threads cannot both see null and build separate TypeCodes.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionDiscretisationMethodNodeHelper.id (), "IExpressionDiscretisationMethodNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionDiscretisationMethodNode read (org.omg.CORBA.portable.InputStream istream)
	{
		// The named stub class is what the stream instantiates, and narrow then returns it cast or
		// rewrapped.
		return narrow (istream.read_Object (_IExpressionDiscretisationMethodNodeStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionDiscretisationMethodNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionDiscretisationMethodNode narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionDiscretisationMethodNode)
			return (IExpressionDiscretisationMethodNode)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// Handing over the delegate makes the new stub talk to the same target as the original
			// reference.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionDiscretisationMethodNodeStub stub = new valviza.gPROMS._IExpressionDiscretisationMethodNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Leaves out the _is_a check, so any non-null reference that is not already of this interface
	 * gets wrapped without error.
	 */
	public static IExpressionDiscretisationMethodNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionDiscretisationMethodNode)
			return (IExpressionDiscretisationMethodNode)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionDiscretisationMethodNodeStub stub = new valviza.gPROMS._IExpressionDiscretisationMethodNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
