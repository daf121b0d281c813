/*
 * Converts IMajorEntity object references to and from CORBA streams and Any values, and turns
 * generic CORBA references into typed ones. insert and extract go through write and read, and read
 * sends what it gets through narrow. narrow reuses the reference's delegate in a new
 * _IMajorEntityStub. The single TypeCode is built lazily by type() and shared by insert and by
 * IMajorEntityHolder._type.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IMajorEntity from or into an output stream.
//
public abstract class IMajorEntityHelper {
  private static String _id = "IDL:valviza/gPROMS/IMajorEntity:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IMajorEntity that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    // The Any takes this interface's TypeCode first; read_value then reloads it from the bytes
    // that write just produced.
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IMajorEntity extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      // Synchronized so that concurrent first calls build only one TypeCode; ORB.init() with no
      // arguments gives the singleton ORB, which is enough to create TypeCodes.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IMajorEntityHelper.id(), "IMajorEntity");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IMajorEntity read(org.omg.CORBA.portable.InputStream istream) {
    return narrow(istream.read_Object(_IMajorEntityStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IMajorEntity value) {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IMajorEntity narrow(org.omg.CORBA.Object obj) {
    // A null reference stays null, and an object that already implements the interface is returned
    // as is. Otherwise _is_a checks the repository id, and a mismatch throws BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IMajorEntity)
      return (valviza.gPROMS.IMajorEntity)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IMajorEntityStub stub = new _IMajorEntityStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.IMajorEntity unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IMajorEntity)
      return (valviza.gPROMS.IMajorEntity)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IMajorEntityStub stub = new _IMajorEntityStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
