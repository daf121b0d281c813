/*
 * Converts ActiveSystemUtilityFactory references to and from CORBA streams and Any values, and
 * narrows generic object references to this interface. read takes an object reference from a
 * stream and passes it through narrow. narrow either returns the reference as is, wraps its
 * delegate in a _ActiveSystemUtilityFactoryStub, or rejects it. The interface type code is built
 * on first use and then cached.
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

public abstract class ActiveSystemUtilityFactoryHelper
{
	private static String _id = "IDL:valviza/gPROMS/ActiveSystemUtilityFactory:1.0";

	public static void insert(Any a, ActiveSystemUtilityFactory that)
	{
		// Writes the value into a fresh stream and then loads the Any from that stream, so the Any
		// holds the encoded reference tagged with this type code.
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static ActiveSystemUtilityFactory extract(Any a)
	{
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	synchronized public static TypeCode type()
	{
		// Synchronized so that concurrent first calls create and cache the type code only once.
		if (__typeCode == null)
			__typeCode = ORB.init().create_interface_tc(id(), "ActiveSystemUtilityFactory");
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static ActiveSystemUtilityFactory read(InputStream istream)
	{
		return narrow(istream.read_Object(_ActiveSystemUtilityFactoryStub.class));
	}

	public static void write(OutputStream ostream, ActiveSystemUtilityFactory value)
	{
		ostream.write_Object(value);
	}

	public static ActiveSystemUtilityFactory narrow(org.omg.CORBA.Object obj)
	{
		// An object that already implements the interface is returned unchanged. Any other object
		// is checked with _is_a against the repository id and rejected with BAD_PARAM on a
		// mismatch; only then is its delegate wrapped in a new stub.
		if (obj == null)
			return null;
		else if (obj instanceof ActiveSystemUtilityFactory)
			return (ActiveSystemUtilityFactory) obj;
		else if (!obj._is_a(id()))
			throw new BAD_PARAM();
		else
		{
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_ActiveSystemUtilityFactoryStub stub = new _ActiveSystemUtilityFactoryStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	public static ActiveSystemUtilityFactory unchecked_narrow(org.omg.CORBA.Object obj)
	{
		// Works like narrow but skips the _is_a check, so no type check is made here before the
		// delegate is wrapped.
		if (obj == null)
			return null;
		else if (obj instanceof ActiveSystemUtilityFactory)
			return (ActiveSystemUtilityFactory) obj;
		else
		{
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_ActiveSystemUtilityFactoryStub stub = new _ActiveSystemUtilityFactoryStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}
}
