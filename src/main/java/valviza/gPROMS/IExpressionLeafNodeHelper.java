/*
 * Converts CORBA object references to IExpressionLeafNode and stores them in or takes them from
 * Any values. Reading narrows each reference, either keeping an existing implementation or
 * wrapping its delegate in a _IExpressionLeafNodeStub. The TypeCode is built lazily and shared.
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

abstract public class IExpressionLeafNodeHelper
{
	private static String _id = "IDL:valviza/gPROMS/IExpressionLeafNode:1.0";

	public static void insert (Any a, IExpressionLeafNode that)
	{
		// The reference is marshaled to a temporary stream first, and the Any's type is set before
		// read_value copies it in.
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IExpressionLeafNode extract (Any a)
	{
		return read (a.create_input_stream ());
	}

	private static TypeCode __typeCode = null;
	/**
	 * Synchronized so the TypeCode is created once and then returned from the cache.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (
				IExpressionLeafNodeHelper.id (),
				"IExpressionLeafNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionLeafNode read (InputStream istream)
	{
		return narrow (istream.read_Object (_IExpressionLeafNodeStub.class));
	}

	public static void write (OutputStream ostream, IExpressionLeafNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionLeafNode narrow (org.omg.CORBA.Object obj)
	{
		// Null gives null. A failed _is_a check throws BAD_PARAM; otherwise a stub reusing obj's
		// delegate is returned.
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionLeafNode)
			return (IExpressionLeafNode)obj;
		else if (!obj._is_a (id ()))
			throw new BAD_PARAM ();
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionLeafNodeStub stub = new _IExpressionLeafNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Omits the _is_a check that narrow performs.
	 */
	public static IExpressionLeafNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionLeafNode)
			return (IExpressionLeafNode)obj;
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionLeafNodeStub stub = new _IExpressionLeafNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
