/*
 * Static marshalling utilities for IVariableTypeEntity references: read and write move them over
 * CORBA streams, insert and extract move them through an Any, and narrow converts a plain object
 * reference to this type. read goes through narrow, so a received reference is checked with _is_a
 * before it is wrapped in a stub.
 */
package valviza.gPROMS;

abstract public class IVariableTypeEntityHelper
{
		private static String _id = "IDL:valviza/gPROMS/IVariableTypeEntity:1.0";

		public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IVariableTypeEntity that)
		{
				// The reference is written to a fresh output stream, and read_value then loads
				// those bytes back into the Any under this type's TypeCode.
				org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
				a.type(type());
				write(out, that);
				a.read_value(out.create_input_stream(), type());
		}

		public static valviza.gPROMS.IVariableTypeEntity extract(org.omg.CORBA.Any a)
		{
				return read(a.create_input_stream());
		}

		private static org.omg.CORBA.TypeCode __typeCode = null;
		/**
		 * Built on the first call and cached; synchronized so that concurrent first calls create
		 * only one TypeCode.
		 */
		synchronized public static org.omg.CORBA.TypeCode type()
		{
				if (__typeCode == null)
				{
					__typeCode = org.omg.CORBA.ORB.init().create_interface_tc("IDL:valviza/gPROMS/IVariableTypeEntity:1.0", "IVariableTypeEntity");
				}
				return __typeCode;
		}

		public static String id()
		{
				return _id;
		}

		public static valviza.gPROMS.IVariableTypeEntity read(org.omg.CORBA.portable.InputStream istream)
		{
				return narrow(istream.read_Object(_IVariableTypeEntityStub.class));
		}

		public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IVariableTypeEntity value)
		{
				// The value must also be an org.omg.CORBA.Object, since it is cast before writing.
				ostream.write_Object((org.omg.CORBA.Object)value);
		}

		public static valviza.gPROMS.IVariableTypeEntity narrow(org.omg.CORBA.Object obj)
		{
				// Null passes through as null, and an object already implementing the interface is
				// returned as is; otherwise _is_a must confirm the repository ID or BAD_PARAM is
				// thrown.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IVariableTypeEntity)
						return (valviza.gPROMS.IVariableTypeEntity)obj;
				else if (!obj._is_a(id()))
						throw new org.omg.CORBA.BAD_PARAM();
				else
				{
						// The new stub takes over the original reference's delegate, so calls on
						// it go to the same target.
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IVariableTypeEntityStub stub = new _IVariableTypeEntityStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IVariableTypeEntity)stub;
				}
		}

		public static valviza.gPROMS.IVariableTypeEntity unchecked_narrow(org.omg.CORBA.Object obj)
		{
				// Works like narrow but without the _is_a check, so a reference of another type is
				// wrapped without error.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IVariableTypeEntity)
						return (valviza.gPROMS.IVariableTypeEntity)obj;
				else
				{
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IVariableTypeEntityStub stub = new _IVariableTypeEntityStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IVariableTypeEntity)stub;
				}
		}

}
