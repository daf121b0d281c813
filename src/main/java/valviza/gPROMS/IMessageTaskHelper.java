/*
 * Marshals IMessageTask references for CORBA. write puts a reference on an output stream, and read
 * takes one off through _IMessageTaskStub and narrows it. insert and extract wrap those two for
 * Any values. narrow and unchecked_narrow differ only in whether the repository id is checked
 * before a stub is built.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IMessageTask from or into an output stream.
//
public abstract class IMessageTaskHelper {
  private static String _id = "IDL:valviza/gPROMS/IMessageTask:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IMessageTask that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    // write casts the value to org.omg.CORBA.Object, so a value that is not a CORBA object throws
    // ClassCastException here.
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IMessageTask extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IMessageTaskHelper.id(), "IMessageTask");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IMessageTask read(org.omg.CORBA.portable.InputStream istream) {
    // Passing the stub class tells the ORB which proxy type to create. A nil reference reads as
    // null and passes through narrow unchanged.
    return narrow(istream.read_Object(_IMessageTaskStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IMessageTask value) {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IMessageTask narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IMessageTask)
      return (valviza.gPROMS.IMessageTask)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      // The new stub shares the existing delegate, so calls on it reach the same object as obj.
      // This step relies on obj being an ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IMessageTaskStub stub = new _IMessageTaskStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a check, so a reference of the wrong type is not detected
   * here.
   */
  public static valviza.gPROMS.IMessageTask unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IMessageTask)
      return (valviza.gPROMS.IMessageTask)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IMessageTaskStub stub = new _IMessageTaskStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
