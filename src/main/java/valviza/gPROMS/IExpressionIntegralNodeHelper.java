/*
 * Maps CORBA object references to IExpressionIntegralNode and carries them in Any values. read and
 * extract both go through narrow, which returns an existing implementation as is or builds a
 * _IExpressionIntegralNodeStub around the reference's delegate. A single lazily built TypeCode
 * serves insert and the holder.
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

abstract public class IExpressionIntegralNodeHelper
{
	private static String _id = "IDL:valviza/gPROMS/IExpressionIntegralNode:1.0";

	public static void insert (Any a, IExpressionIntegralNode that)
	{
		// The value is written to a temporary output stream, then read back into the Any, whose
		// type is set beforehand to this interface's TypeCode.
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IExpressionIntegralNode extract (Any a)
	{
		return read (a.create_input_stream ());
	}

	private static TypeCode __typeCode = null;
	/**
	 * Built on first use under the class lock, so one TypeCode exists however many threads ask at
	 * once.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (
				IExpressionIntegralNodeHelper.id (),
				"IExpressionIntegralNode");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IExpressionIntegralNode read (InputStream istream)
	{
		return narrow (istream.read_Object (_IExpressionIntegralNodeStub.class));
	}

	public static void write (OutputStream ostream, IExpressionIntegralNode value)
	{
		ostream.write_Object (value);
	}

	public static IExpressionIntegralNode narrow (org.omg.CORBA.Object obj)
	{
		// Returns null for null and casts local implementations directly. Otherwise _is_a must
		// accept this id or BAD_PARAM is thrown, and the resulting stub shares obj's delegate.
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIntegralNode)
			return (IExpressionIntegralNode)obj;
		else if (!obj._is_a (id ()))
			throw new BAD_PARAM ();
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIntegralNodeStub stub = new _IExpressionIntegralNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Skips the repository id check, so any non-null reference that is not already an
	 * implementation is wrapped in a stub.
	 */
	public static IExpressionIntegralNode unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IExpressionIntegralNode)
			return (IExpressionIntegralNode)obj;
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			_IExpressionIntegralNodeStub stub = new _IExpressionIntegralNodeStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
