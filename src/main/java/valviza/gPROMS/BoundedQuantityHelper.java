/*
 * Marshals BoundedQuantity structs to and from CORBA streams and Any values and builds their
 * struct type code. The stream carries no field names, so read and write must handle the four
 * fields in the same order: value, fixed flag, lower bound, upper bound. The type code lists its
 * members in that same order.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class BoundedQuantityHelper
{
	private static String _id = "IDL:valviza/gPROMS/BoundedQuantity:1.0";

	/**
	 * The Any is loaded from a stream written here, so it holds an encoded copy tagged with the
	 * struct type code.
	 */
	public static void insert(Any a, BoundedQuantity that)
	{
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static BoundedQuantity extract(Any a)
	{
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;
	private static boolean __active = false;

	/**
	 * Builds the type code once under a lock. __active marks a build in progress, so a re-entrant
	 * call during construction gets a recursive type code for this id instead of starting the
	 * build again.
	 */
	synchronized public static TypeCode type()
	{
		if (__typeCode == null)
		{
			synchronized (TypeCode.class)
			{
				if (__typeCode == null)
				{
					if (__active)
					{
						return ORB.init().create_recursive_tc(_id);
					}
					__active = true;
					StructMember[] _members0 = new StructMember[4];
					TypeCode _tcOf_members0 = null;
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_double);
					_members0[0] = new StructMember("m_Value", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members0[1] = new StructMember("m_Fixed", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_double);
					_members0[2] = new StructMember("m_LowerBound", _tcOf_members0, null);
					_tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_double);
					_members0[3] = new StructMember("m_UpperBound", _tcOf_members0, null);
					// The member names and order must stay in step with read and write, or
					// decoding through this type code would misplace fields.
					__typeCode = ORB.init().create_struct_tc(BoundedQuantityHelper.id(), "BoundedQuantity", _members0);
					__active = false;
				}
			}
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static BoundedQuantity read(InputStream istream)
	{
		// Fills a default-constructed struct field by field. For example, a stream holding 1.5,
		// true, 0.0 and 10.0 yields m_Value 1.5, fixed, with bounds 0.0 to 10.0.
		BoundedQuantity value = new BoundedQuantity();
		value.m_Value = istream.read_double();
		value.m_Fixed = istream.read_boolean();
		value.m_LowerBound = istream.read_double();
		value.m_UpperBound = istream.read_double();
		return value;
	}

	public static void write(OutputStream ostream, BoundedQuantity value)
	{
		ostream.write_double(value.m_Value);
		ostream.write_boolean(value.m_Fixed);
		ostream.write_double(value.m_LowerBound);
		ostream.write_double(value.m_UpperBound);
	}
}
