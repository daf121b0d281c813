/*
 * Static marshalling support for IOutputChannel references. write and read pass a reference
 * through CORBA streams, insert and extract build on them for an Any, and narrow adapts a generic
 * CORBA object to the typed interface. The TypeCode is made once on demand and kept in a shared
 * static field.
 */
package valviza.gPROMS;

public abstract class IOutputChannelHelper
{
  /**
   * Repository id in IDL:module/name:version form; narrow compares against it through _is_a.
   */
  private static String  _id = "IDL:valviza/gPROMS/IOutputChannel:1.0";

  public static void insert (org.omg.CORBA.Any a, IOutputChannel that)
  {
    // Round-trips the reference through a scratch stream so the Any holds it under the interface
    // TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IOutputChannel extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that only one lazily built TypeCode is stored; it comes from the singleton
   * ORB.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IOutputChannelHelper.id (), "IOutputChannel");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IOutputChannel read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing through narrow means a null reference yields null and a wrong type yields BAD_PARAM.
    return narrow (istream.read_Object (_IOutputChannelStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IOutputChannel value)
  {
    ostream.write_Object (value);
  }

  /**
   * Null gives null, a local IOutputChannel is cast, an _is_a rejection throws BAD_PARAM, and
   * otherwise a stub is created.
   */
  public static IOutputChannel narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOutputChannel)
      return (IOutputChannel)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares obj's delegate and so addresses the same object; obj must be an
      // ObjectImpl.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOutputChannelStub stub = new _IOutputChannelStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Like narrow minus the _is_a check, so no remote type query is made.
   */
  public static IOutputChannel unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOutputChannel)
      return (IOutputChannel)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOutputChannelStub stub = new _IOutputChannelStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
