/*
 * Handles CORBA marshalling for IModelDistributionDomain references. write and read move
 * references on portable streams, and read passes each decoded object to narrow. insert and
 * extract apply these to Any values, and insert labels the Any with the TypeCode from type().
 * narrow confirms the repository id before wrapping the delegate in _IModelDistributionDomainStub,
 * while unchecked_narrow wraps it directly.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IModelDistributionDomain from or into an output stream.
//
public abstract class IModelDistributionDomainHelper {
  private static String _id = "IDL:valviza/gPROMS/IModelDistributionDomain:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IModelDistributionDomain that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // Writing and then re-reading through read_value leaves the Any holding the marshalled
    // reference under the interface TypeCode.
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IModelDistributionDomain extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      // Lazy creation means the ORB is first touched only when a TypeCode is actually needed, and
      // the result is cached after that.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IModelDistributionDomainHelper.id(), "IModelDistributionDomain");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IModelDistributionDomain read(org.omg.CORBA.portable.InputStream istream) {
    // The decoded reference goes through narrow, so null stays null and an unsupported id throws
    // BAD_PARAM.
    return narrow(istream.read_Object(_IModelDistributionDomainStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelDistributionDomain value) {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IModelDistributionDomain narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelDistributionDomain)
      return (valviza.gPROMS.IModelDistributionDomain)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      // This branch is reached only after _is_a has confirmed the id; the stub reuses obj's
      // delegate, which requires obj to be an ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelDistributionDomainStub stub = new _IModelDistributionDomainStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Gives the same results as narrow for null and for local implementations, but never queries
   * _is_a.
   */
  public static valviza.gPROMS.IModelDistributionDomain unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelDistributionDomain)
      return (valviza.gPROMS.IModelDistributionDomain)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelDistributionDomainStub stub = new _IModelDistributionDomainStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
