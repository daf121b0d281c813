/*
 * Carries domain-limit-constant-node references through CORBA streams and Any values and narrows
 * plain references to this type. write backs insert. read backs extract and hands its result to
 * narrow. Every path shares the repository id below and a TypeCode built on first demand.
 */
package valviza.gPROMS;

public abstract class IExpressionDomainLimitConstantNodeHelper
{
	/**
	 * The repository id stored in the TypeCode and compared by narrow through _is_a.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IExpressionDomainLimitConstantNode:1.0";

	public static void insert (org.omg.CORBA.Any a, IExpressionDomainLimitConstantNode that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		// Refilling the Any from the stream just written ties the marshalled reference to the
		// TypeCode set before it.
		a.read_value (out.create_input_stream (),type ());
	}

	public static IExpressionDomainLimitConstantNode extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Only the first call creates the TypeCode, and later calls return the cached one.
		// Synchronization keeps two threads from both building it.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionDomainLimitConstantNodeHelper.id (), "IExpressionDomainLimitConstantNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionDomainLimitConstantNode read (org.omg.CORBA.portable.InputStream istream)
	{
		// The stream is told which stub class to create, and narrow then casts that object or
		// rewraps its delegate.
		return narrow (istream.read_Object (_IExpressionDomainLimitConstantNodeStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionDomainLimitConstantNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionDomainLimitConstantNode narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionDomainLimitConstantNode)
			return (IExpressionDomainLimitConstantNode)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// Sharing the delegate points the new stub at the same remote object as the reference
			// it came from.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionDomainLimitConstantNodeStub stub = new valviza.gPROMS._IExpressionDomainLimitConstantNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Without the _is_a check, a reference of any other type is wrapped in a stub with no error
	 * raised here.
	 */
	public static IExpressionDomainLimitConstantNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionDomainLimitConstantNode)
			return (IExpressionDomainLimitConstantNode)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionDomainLimitConstantNodeStub stub = new valviza.gPROMS._IExpressionDomainLimitConstantNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
