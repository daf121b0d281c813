/*
 * Converts untyped CORBA object references to the IExpressionIntegerConstantNode interface and
 * moves them into and out of Any values. read and extract both end in narrow, which wraps a
 * foreign reference's delegate in a _IExpressionIntegerConstantNodeStub. insert and the holder
 * share the one cached TypeCode.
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

abstract public class IExpressionIntegerConstantNodeHelper
{
	private static String _id = "IDL:valviza/gPROMS/IExpressionIntegerConstantNode:1.0";

	public static void insert (Any a, IExpressionIntegerConstantNode that)
	{
		// The reference is marshaled to a scratch stream first, and the Any's type is set before
		// read_value, so the Any holds it under this interface's TypeCode.
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IExpressionIntegerConstantNode extract (Any a)
	{
		// Reads directly from the Any's stream; the Any's own TypeCode is not compared with type()
		// here.
		return read (a.create_input_stream ());
	}

	private static TypeCode __typeCode = null;
	/**
	 * Synchronized so that concurrent first calls build the TypeCode only once; every later call
	 * returns the cached instance.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (
				IExpressionIntegerConstantNodeHelper.id (),
				"IExpressionIntegerConstantNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionIntegerConstantNode read (InputStream istream)
	{
		return narrow (istream.read_Object (_IExpressionIntegerConstantNodeStub.class));
	}

	public static void write (OutputStream ostream, IExpressionIntegerConstantNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionIntegerConstantNode narrow (org.omg.CORBA.Object obj)
	{
		// Null yields null, and a repository id mismatch throws BAD_PARAM. On a match the new stub
		// shares obj's delegate, so calls still reach the same object.
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIntegerConstantNode)
			return (IExpressionIntegerConstantNode)obj;
		else if (!obj._is_a (id ()))
			throw new BAD_PARAM ();
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIntegerConstantNodeStub stub = new _IExpressionIntegerConstantNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Like narrow but without the _is_a check, so it never throws BAD_PARAM.
	 */
	public static IExpressionIntegerConstantNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIntegerConstantNode)
			return (IExpressionIntegerConstantNode)obj;
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIntegerConstantNodeStub stub = new _IExpressionIntegerConstantNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
