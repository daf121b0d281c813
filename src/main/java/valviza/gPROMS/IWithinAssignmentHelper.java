/*
 * Static marshalling helpers for IWithinAssignment references: read and write use CORBA streams,
 * insert and extract go through an Any, and narrow converts a generic object reference to this
 * type. read passes each incoming reference through narrow, so its type is checked with _is_a
 * before a stub is made.
 */
package valviza.gPROMS;

abstract public class IWithinAssignmentHelper
{
		private static String _id = "IDL:valviza/gPROMS/IWithinAssignment:1.0";

		public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IWithinAssignment that)
		{
				// A fresh output stream receives the reference, and read_value then fills the Any
				// from that stream with this type's TypeCode.
				org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
				a.type(type());
				write(out, that);
				a.read_value(out.create_input_stream(), type());
		}

		public static valviza.gPROMS.IWithinAssignment extract(org.omg.CORBA.Any a)
		{
				return read(a.create_input_stream());
		}

		private static org.omg.CORBA.TypeCode __typeCode = null;
		/**
		 * Lazily built and cached; synchronized so concurrent first calls yield a single TypeCode.
		 */
		synchronized public static org.omg.CORBA.TypeCode type()
		{
				if (__typeCode == null)
				{
					__typeCode = org.omg.CORBA.ORB.init().create_interface_tc("IDL:valviza/gPROMS/IWithinAssignment:1.0", "IWithinAssignment");
				}
				return __typeCode;
		}

		public static String id()
		{
				return _id;
		}

		public static valviza.gPROMS.IWithinAssignment read(org.omg.CORBA.portable.InputStream istream)
		{
				return narrow(istream.read_Object(_IWithinAssignmentStub.class));
		}

		public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IWithinAssignment value)
		{
				// The cast requires the value to be an org.omg.CORBA.Object.
				ostream.write_Object((org.omg.CORBA.Object)value);
		}

		public static valviza.gPROMS.IWithinAssignment narrow(org.omg.CORBA.Object obj)
		{
				// Null gives null, and a local implementation is cast and returned; otherwise a
				// failed _is_a check for this repository ID throws BAD_PARAM.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IWithinAssignment)
						return (valviza.gPROMS.IWithinAssignment)obj;
				else if (!obj._is_a(id()))
						throw new org.omg.CORBA.BAD_PARAM();
				else
				{
						// The fresh stub shares the given reference's delegate, so both point to
						// the same object.
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IWithinAssignmentStub stub = new _IWithinAssignmentStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IWithinAssignment)stub;
				}
		}

		public static valviza.gPROMS.IWithinAssignment unchecked_narrow(org.omg.CORBA.Object obj)
		{
				// Same steps as narrow minus the _is_a check, so a wrong-typed reference is
				// wrapped silently.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IWithinAssignment)
						return (valviza.gPROMS.IWithinAssignment)obj;
				else
				{
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IWithinAssignmentStub stub = new _IWithinAssignmentStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IWithinAssignment)stub;
				}
		}

}
