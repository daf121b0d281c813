/*
 * Marshals explicit-initial-condition references through streams and Any values and narrows plain
 * object references to this type. extract and read end in narrow, and insert goes through write.
 * All paths share one lazily built TypeCode and one repository id.
 */
package valviza.gPROMS;

public abstract class IExplicitInitialConditionHelper
{
	/**
	 * The repository id given to the TypeCode and checked by narrow against the target object.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IExplicitInitialCondition:1.0";

	public static void insert (org.omg.CORBA.Any a, IExplicitInitialCondition that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		// Reading the written bytes back stores the marshalled reference in the Any under the
		// TypeCode set just before.
		a.read_value (out.create_input_stream (),type ());
	}

	public static IExplicitInitialCondition extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Built once and cached. The synchronized modifier keeps concurrent first calls from
		// racing on the field.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExplicitInitialConditionHelper.id (), "IExplicitInitialCondition");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExplicitInitialCondition read (org.omg.CORBA.portable.InputStream istream)
	{
		// The stub class passed in tells the stream which stub to build, and narrow then casts it
		// or rewraps its delegate.
		return narrow (istream.read_Object (_IExplicitInitialConditionStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IExplicitInitialCondition value)
	{
		ostream.write_Object (value);
	}

	public static IExplicitInitialCondition narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExplicitInitialCondition)
			return (IExplicitInitialCondition)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The fresh stub shares this reference's delegate, so it addresses the same target.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExplicitInitialConditionStub stub = new valviza.gPROMS._IExplicitInitialConditionStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Skips the _is_a check entirely, so a reference of another type is wrapped with no error at
	 * this point.
	 */
	public static IExplicitInitialCondition unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExplicitInitialCondition)
			return (IExplicitInitialCondition)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExplicitInitialConditionStub stub = new valviza.gPROMS._IExplicitInitialConditionStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
