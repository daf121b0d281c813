/*
 * Moves references to a remote experiment entity in and out of CORBA streams and Any values, and
 * turns untyped object references into typed stubs. insert and extract go through write and read.
 * The holder also uses write and read. read hands its result to narrow. All of these share one
 * repository id and one TypeCode, which is built the first time it is needed.
 */
package valviza.gPROMS;

public abstract class IExperimentToBeDesignedEntityHelper
{
	/**
	 * The repository id that type() puts into the TypeCode and that narrow checks against the
	 * target object.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IExperimentToBeDesignedEntity:1.0";

	public static void insert (org.omg.CORBA.Any a, IExperimentToBeDesignedEntity that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		// Reading back the bytes just written leaves the Any holding the marshalled reference
		// under the TypeCode set two lines earlier.
		a.read_value (out.create_input_stream (),type ());
	}

	public static IExperimentToBeDesignedEntity extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// The TypeCode is created on the first call and cached after that. The method is
		// synchronized so that two first calls made at the same time cannot each build one.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExperimentToBeDesignedEntityHelper.id (), "IExperimentToBeDesignedEntity");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExperimentToBeDesignedEntity read (org.omg.CORBA.portable.InputStream istream)
	{
		// The stream is asked for an instance of the stub class, and narrow then casts the result
		// or rewraps it.
		return narrow (istream.read_Object (_IExperimentToBeDesignedEntityStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IExperimentToBeDesignedEntity value)
	{
		ostream.write_Object (value);
	}

	public static IExperimentToBeDesignedEntity narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExperimentToBeDesignedEntity)
			return (IExperimentToBeDesignedEntity)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The new stub reuses the reference's delegate, so calls made through it reach the
			// same target object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExperimentToBeDesignedEntityStub stub = new valviza.gPROMS._IExperimentToBeDesignedEntityStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Same as narrow but without the _is_a check, so a reference of another type is wrapped as a
	 * stub without any error here.
	 */
	public static IExperimentToBeDesignedEntity unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExperimentToBeDesignedEntity)
			return (IExperimentToBeDesignedEntity)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExperimentToBeDesignedEntityStub stub = new valviza.gPROMS._IExperimentToBeDesignedEntityStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
