/*
 * Moves IModelAliasedStream references between CORBA streams, Any values and typed stubs. insert
 * writes the reference and reloads the Any under the lazily built TypeCode. extract and read
 * decode a reference and pass it to narrow. narrow checks the repository id before wrapping the
 * reference's delegate in _IModelAliasedStreamStub, while unchecked_narrow wraps it without
 * checking.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IModelAliasedStream from or into an output stream.
//
public abstract class IModelAliasedStreamHelper {
  private static String _id = "IDL:valviza/gPROMS/IModelAliasedStream:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IModelAliasedStream that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // read_value fills the Any from the stream that holds the written reference, tagged with the
    // interface TypeCode.
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IModelAliasedStream extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      // Built on the first call only and cached in __typeCode; the synchronized method stops two
      // threads from both building it.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IModelAliasedStreamHelper.id(), "IModelAliasedStream");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IModelAliasedStream read(org.omg.CORBA.portable.InputStream istream) {
    // narrow gets a null result when the stream holds a nil reference; a reference without the
    // IModelAliasedStream id makes it throw BAD_PARAM.
    return narrow(istream.read_Object(_IModelAliasedStreamStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelAliasedStream value) {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IModelAliasedStream narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelAliasedStream)
      return (valviza.gPROMS.IModelAliasedStream)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      // Wrapping the existing delegate creates no new connection; the stub is a typed view of the
      // same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelAliasedStreamStub stub = new _IModelAliasedStreamStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a query, so a type mismatch only shows up when an operation is invoked.
   */
  public static valviza.gPROMS.IModelAliasedStream unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelAliasedStream)
      return (valviza.gPROMS.IModelAliasedStream)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelAliasedStreamStub stub = new _IModelAliasedStreamStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
