/*
 * Static helpers that marshal IWorkspace references: write and read use CORBA streams, insert and
 * extract use an Any, and narrow converts a generic reference to IWorkspace. read always goes
 * through narrow, so a received reference must pass _is_a before it is wrapped in a stub.
 */
package valviza.gPROMS;

abstract public class IWorkspaceHelper
{
		private static String _id = "IDL:valviza/gPROMS/IWorkspace:1.0";

		public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IWorkspace that)
		{
				// The reference is written to a new stream, and read_value copies that stream into
				// the Any with the IWorkspace TypeCode.
				org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
				a.type(type());
				write(out, that);
				a.read_value(out.create_input_stream(), type());
		}

		public static valviza.gPROMS.IWorkspace extract(org.omg.CORBA.Any a)
		{
				return read(a.create_input_stream());
		}

		private static org.omg.CORBA.TypeCode __typeCode = null;
		/**
		 * Created once and cached; synchronized so concurrent first calls do not create two.
		 */
		synchronized public static org.omg.CORBA.TypeCode type()
		{
				if (__typeCode == null)
				{
					__typeCode = org.omg.CORBA.ORB.init().create_interface_tc("IDL:valviza/gPROMS/IWorkspace:1.0", "IWorkspace");
				}
				return __typeCode;
		}

		public static String id()
		{
				return _id;
		}

		public static valviza.gPROMS.IWorkspace read(org.omg.CORBA.portable.InputStream istream)
		{
				return narrow(istream.read_Object(_IWorkspaceStub.class));
		}

		public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IWorkspace value)
		{
				// The value must be an org.omg.CORBA.Object, since it is cast before writing.
				ostream.write_Object((org.omg.CORBA.Object)value);
		}

		public static valviza.gPROMS.IWorkspace narrow(org.omg.CORBA.Object obj)
		{
				// Null maps to null, and a local IWorkspace is returned as is; any other reference
				// failing _is_a throws BAD_PARAM.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IWorkspace)
						return (valviza.gPROMS.IWorkspace)obj;
				else if (!obj._is_a(id()))
						throw new org.omg.CORBA.BAD_PARAM();
				else
				{
						// The stub takes the original reference's delegate, so it addresses the
						// same object.
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IWorkspaceStub stub = new _IWorkspaceStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IWorkspace)stub;
				}
		}

		public static valviza.gPROMS.IWorkspace unchecked_narrow(org.omg.CORBA.Object obj)
		{
				// Omits the _is_a check of narrow, so any non-null reference becomes a stub.
				if (obj == null)
						return null;
				else if (obj instanceof valviza.gPROMS.IWorkspace)
						return (valviza.gPROMS.IWorkspace)obj;
				else
				{
						org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
						_IWorkspaceStub stub = new _IWorkspaceStub();
						stub._set_delegate(delegate);
						return (valviza.gPROMS.IWorkspace)stub;
				}
		}

}
