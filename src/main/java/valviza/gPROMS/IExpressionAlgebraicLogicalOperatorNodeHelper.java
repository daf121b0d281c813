/*
 * Converts references to algebraic/logical operator nodes to and from CORBA streams and Any
 * values, and narrows plain object references to this type. insert uses write. extract and the
 * holder use read, which hands its result to narrow. All of them share the repository id below and
 * one TypeCode that is created on first use and then reused.
 */
package valviza.gPROMS;

public abstract class IExpressionAlgebraicLogicalOperatorNodeHelper
{
	/**
	 * The repository id placed in the TypeCode and checked by narrow's _is_a call.
	 */
	private static String  _id = "IDL:valviza/gPROMS/IExpressionAlgebraicLogicalOperatorNode:1.0";

	public static void insert (org.omg.CORBA.Any a, IExpressionAlgebraicLogicalOperatorNode that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,that);
		// The Any is filled by reading back what write just produced, under the TypeCode set
		// before writing.
		a.read_value (out.create_input_stream (),type ());
	}

	public static IExpressionAlgebraicLogicalOperatorNode extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// The TypeCode is created only on the first call and cached afterwards. The method is
		// synchronized so that simultaneous first calls do not each build one.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionAlgebraicLogicalOperatorNodeHelper.id (), "IExpressionAlgebraicLogicalOperatorNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionAlgebraicLogicalOperatorNode read (org.omg.CORBA.portable.InputStream istream)
	{
		// The stream builds an instance of the named stub class, and narrow then casts or rewraps
		// it.
		return narrow (istream.read_Object (_IExpressionAlgebraicLogicalOperatorNodeStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionAlgebraicLogicalOperatorNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionAlgebraicLogicalOperatorNode narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionAlgebraicLogicalOperatorNode)
			return (IExpressionAlgebraicLogicalOperatorNode)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The stub takes over the reference's delegate, so operations go to the same target
			// object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionAlgebraicLogicalOperatorNodeStub stub = new valviza.gPROMS._IExpressionAlgebraicLogicalOperatorNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Has no _is_a check, so a mismatched reference is still wrapped and no error arises here.
	 */
	public static IExpressionAlgebraicLogicalOperatorNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionAlgebraicLogicalOperatorNode)
			return (IExpressionAlgebraicLogicalOperatorNode)obj;
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			valviza.gPROMS._IExpressionAlgebraicLogicalOperatorNodeStub stub = new valviza.gPROMS._IExpressionAlgebraicLogicalOperatorNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
