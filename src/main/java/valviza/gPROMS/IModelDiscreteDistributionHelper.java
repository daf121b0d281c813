/*
 * Serves as the static marshalling point for IModelDiscreteDistribution references. write sends a
 * reference as a CORBA object; read decodes one with _IModelDiscreteDistributionStub as the proxy
 * class and narrows it. insert and extract reuse write and read for Any values, and insert stamps
 * them with the cached TypeCode. The two narrow methods share their null and instanceof steps and
 * differ in the repository-id check.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IModelDiscreteDistribution from or into an output stream.
//
public abstract class IModelDiscreteDistributionHelper {
  private static String _id = "IDL:valviza/gPROMS/IModelDiscreteDistribution:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IModelDiscreteDistribution that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // The Any ends up typed with this interface's TypeCode and holding the reference that write
    // put on the stream.
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IModelDiscreteDistribution extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      // Created once under the class lock; the interface TypeCode needs only the repository id and
      // simple name.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IModelDiscreteDistributionHelper.id(), "IModelDiscreteDistribution");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IModelDiscreteDistribution read(org.omg.CORBA.portable.InputStream istream) {
    return narrow(istream.read_Object(_IModelDiscreteDistributionStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelDiscreteDistribution value) {
    // A null value is cast without error and written as it stands; a non-CORBA value fails the
    // cast with ClassCastException.
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IModelDiscreteDistribution narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelDiscreteDistribution)
      return (valviza.gPROMS.IModelDiscreteDistribution)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      // The delegate is moved onto a new stub, so the returned object and obj refer to the same
      // remote target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelDiscreteDistributionStub stub = new _IModelDiscreteDistributionStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * No _is_a call is made here; a mismatch between the reference and the interface is not caught.
   */
  public static valviza.gPROMS.IModelDiscreteDistribution unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelDiscreteDistribution)
      return (valviza.gPROMS.IModelDiscreteDistribution)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelDiscreteDistributionStub stub = new _IModelDiscreteDistributionStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
