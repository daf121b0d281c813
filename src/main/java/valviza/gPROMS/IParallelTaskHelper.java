/*
 * Static marshalling support for IParallelTask references. write and read stream a reference,
 * insert and extract wrap those calls around an Any, and narrow turns a generic CORBA object into
 * an IParallelTask. The TypeCode is created on first request and cached statically for every
 * caller.
 */
package valviza.gPROMS;

public abstract class IParallelTaskHelper
{
  /**
   * Repository id in IDL:module/name:version form, used for both the TypeCode and the _is_a check.
   */
  private static String  _id = "IDL:valviza/gPROMS/IParallelTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IParallelTask that)
  {
    // The reference is written to a scratch stream and read back so that the Any carries it under
    // the interface TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IParallelTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized lazy creation, so a single TypeCode is kept; it is taken from the singleton ORB.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IParallelTaskHelper.id (), "IParallelTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IParallelTask read (org.omg.CORBA.portable.InputStream istream)
  {
    // narrow handles the result, returning null for a null reference and throwing BAD_PARAM for a
    // mismatched type.
    return narrow (istream.read_Object (_IParallelTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IParallelTask value)
  {
    ostream.write_Object (value);
  }

  /**
   * Checks run in order: null, a local implementation, an _is_a rejection leading to BAD_PARAM,
   * then stub creation.
   */
  public static IParallelTask narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IParallelTask)
      return (IParallelTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub reuses obj's delegate, reaching the same object; the cast assumes an ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IParallelTaskStub stub = new _IParallelTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Omits narrow's _is_a test, which may otherwise contact the remote object.
   */
  public static IParallelTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IParallelTask)
      return (IParallelTask)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IParallelTaskStub stub = new _IParallelTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
