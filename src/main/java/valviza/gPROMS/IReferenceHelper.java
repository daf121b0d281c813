/*
 * Carries IReference object references across CORBA streams and Any values, and narrows generic
 * CORBA objects to IReference. insert and extract rely on write and read, read always hands its
 * result to narrow, and type() holds the single cached TypeCode they all share.
 */
package valviza.gPROMS;

abstract public class IReferenceHelper
{
  /**
   * Repository ID used both to build the TypeCode and for the _is_a test in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IReference:1.0";

  public static void insert (org.omg.CORBA.Any a, IReference that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any only takes the value once read_value reads back what write put into the stream.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IReference extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Created once; the method lock keeps concurrent first callers from each creating a TypeCode.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IReferenceHelper.id (), "IReference");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IReference read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IReferenceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IReference value)
  {
    ostream.write_Object (value);
  }

  public static IReference narrow (org.omg.CORBA.Object obj)
  {
    // null maps to null, an existing IReference passes through, and an object failing _is_a throws
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IReference)
      return (IReference)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The stub takes over the delegate of obj, so both refer to the same remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReferenceStub stub = new _IReferenceStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IReference unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Skips the _is_a test of narrow, so the wrapped object is never checked against the
    // repository ID.
    if (obj == null)
      return null;
    else if (obj instanceof IReference)
      return (IReference)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReferenceStub stub = new _IReferenceStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
