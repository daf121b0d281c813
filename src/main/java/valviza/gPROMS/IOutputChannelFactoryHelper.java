/*
 * Static marshalling support for IOutputChannelFactory references. write and read carry a
 * reference through CORBA streams, insert and extract apply them to an Any, and narrow converts a
 * generic CORBA object into the typed interface. The interface TypeCode is created lazily and held
 * in one static field for all callers.
 */
package valviza.gPROMS;

public abstract class IOutputChannelFactoryHelper
{
  /**
   * Repository id, in IDL:module/name:version form, used by type() for the TypeCode and by
   * narrow() for the _is_a check.
   */
  private static String  _id = "IDL:valviza/gPROMS/IOutputChannelFactory:1.0";

  public static void insert (org.omg.CORBA.Any a, IOutputChannelFactory that)
  {
    // The Any's type is set first, then the reference is encoded into a scratch stream and read
    // back into the Any.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IOutputChannelFactory extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized lazy initialisation, so only one TypeCode is cached; it is built on the singleton
   * ORB.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IOutputChannelFactoryHelper.id (), "IOutputChannelFactory");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IOutputChannelFactory read (org.omg.CORBA.portable.InputStream istream)
  {
    // The decoded reference goes through narrow, so null stays null and a reference of another
    // type raises BAD_PARAM.
    return narrow (istream.read_Object (_IOutputChannelFactoryStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IOutputChannelFactory value)
  {
    ostream.write_Object (value);
  }

  /**
   * Order of checks: null returns null, a local implementation is cast, an _is_a failure throws
   * BAD_PARAM, otherwise a stub is built.
   */
  public static IOutputChannelFactory narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOutputChannelFactory)
      return (IOutputChannelFactory)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub takes over obj's delegate, so calls on it reach the same object; the cast
      // requires an ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOutputChannelFactoryStub stub = new _IOutputChannelFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a test that narrow performs, avoiding a possible remote call.
   */
  public static IOutputChannelFactory unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOutputChannelFactory)
      return (IOutputChannelFactory)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOutputChannelFactoryStub stub = new _IOutputChannelFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
