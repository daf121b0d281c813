/*
 * Turns CORBA object references into IExpressionIteratorNode values and moves them through Any
 * containers. Incoming references pass through narrow, which keeps an existing implementation or
 * wraps the reference's delegate in a fresh _IExpressionIteratorNodeStub. The TypeCode is created
 * once and reused by insert and the holder.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

abstract public class IExpressionIteratorNodeHelper
{
	private static String _id = "IDL:valviza/gPROMS/IExpressionIteratorNode:1.0";

	public static void insert (Any a, IExpressionIteratorNode that)
	{
		// The type is assigned before read_value, and the reference is marshaled to a scratch
		// stream that read_value then consumes into the Any.
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IExpressionIteratorNode extract (Any a)
	{
		return read (a.create_input_stream ());
	}

	private static TypeCode __typeCode = null;
	/**
	 * Synchronized lazy initialisation: the first caller creates the TypeCode, and all others get
	 * the same cached object.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (
				IExpressionIteratorNodeHelper.id (),
				"IExpressionIteratorNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionIteratorNode read (InputStream istream)
	{
		return narrow (istream.read_Object (_IExpressionIteratorNodeStub.class));
	}

	public static void write (OutputStream ostream, IExpressionIteratorNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionIteratorNode narrow (org.omg.CORBA.Object obj)
	{
		// Null maps to null. A reference whose _is_a rejects this id raises BAD_PARAM; an accepted
		// one is wrapped in a stub sharing its delegate.
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIteratorNode)
			return (IExpressionIteratorNode)obj;
		else if (!obj._is_a (id ()))
			throw new BAD_PARAM ();
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIteratorNodeStub stub = new _IExpressionIteratorNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Trusts the caller about the type: there is no _is_a call, so BAD_PARAM is never thrown here.
	 */
	public static IExpressionIteratorNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIteratorNode)
			return (IExpressionIteratorNode)obj;
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIteratorNodeStub stub = new _IExpressionIteratorNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
