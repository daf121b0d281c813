/*
 * Lets IModelContinuousDistribution references travel through CORBA. write and read marshal a
 * reference on portable streams, and read narrows the decoded object. insert and extract move the
 * reference through an Any. type() lazily creates and caches the interface TypeCode from the
 * repository id in _id. narrow and unchecked_narrow give back either the object itself or a new
 * _IModelContinuousDistributionStub on the same delegate.
 */
package valviza.gPROMS;

//
//Helper class : provide static functions to allow 
//the programmer to read, write, insert or extract an 
//IModelContinuousDistribution from or into an output stream.
//
public abstract class IModelContinuousDistributionHelper {
  private static String _id = "IDL:valviza/gPROMS/IModelContinuousDistribution:1.0";

  public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IModelContinuousDistribution that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // The Any's TypeCode is set before read_value copies the written reference back in from a
    // fresh input stream.
    a.read_value(out.create_input_stream(), type());
  }

  public static valviza.gPROMS.IModelContinuousDistribution extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      // The TypeCode pairs the repository id with the name "IModelContinuousDistribution"; later
      // calls return the cached instance.
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IModelContinuousDistributionHelper.id(), "IModelContinuousDistribution");
      }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static valviza.gPROMS.IModelContinuousDistribution read(org.omg.CORBA.portable.InputStream istream) {
    // The stub class argument makes the ORB build an _IModelContinuousDistributionStub, which
    // narrow's instanceof test then returns directly.
    return narrow(istream.read_Object(_IModelContinuousDistributionStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelContinuousDistribution value) {
    ostream.write_Object((org.omg.CORBA.Object)value);
  }

  public static valviza.gPROMS.IModelContinuousDistribution narrow(org.omg.CORBA.Object obj) {
    // The order matters: null first, then the local instanceof test, and only then the _is_a
    // query, which narrow answers with BAD_PARAM when false.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelContinuousDistribution)
      return (valviza.gPROMS.IModelContinuousDistribution)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelContinuousDistributionStub stub = new _IModelContinuousDistributionStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * The caller takes on the type check; no _is_a query is made before the stub is created.
   */
  public static valviza.gPROMS.IModelContinuousDistribution unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelContinuousDistribution)
      return (valviza.gPROMS.IModelContinuousDistribution)obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _IModelContinuousDistributionStub stub = new _IModelContinuousDistributionStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
