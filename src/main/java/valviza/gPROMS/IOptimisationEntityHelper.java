/*
 * Static marshalling support for IOptimisationEntity references. write and read move a reference
 * through CORBA streams, insert and extract wrap those two around an Any, and narrow turns a plain
 * CORBA object into the typed interface. The TypeCode is built on first use and cached in a static
 * field shared by every caller.
 */
package valviza.gPROMS;

public abstract class IOptimisationEntityHelper
{
  /**
   * Repository id in the standard IDL:module/name:version form; type() and narrow() both rely on
   * it.
   */
  private static String  _id = "IDL:valviza/gPROMS/IOptimisationEntity:1.0";

  public static void insert (org.omg.CORBA.Any a, IOptimisationEntity that)
  {
    // Writing into a scratch stream and reading it back loads the encoded reference into the Any
    // under the interface TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IOptimisationEntity extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls still end up sharing one cached TypeCode.
   * ORB.init() with no arguments returns the process-wide singleton ORB.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IOptimisationEntityHelper.id (), "IOptimisationEntity");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IOptimisationEntity read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IOptimisationEntityStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IOptimisationEntity value)
  {
    ostream.write_Object (value);
  }

  /**
   * Null passes through as null and an object already implementing the interface is cast directly.
   * One whose _is_a rejects the repository id raises BAD_PARAM, and anything else is wrapped in a
   * new stub.
   */
  public static IOptimisationEntity narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOptimisationEntity)
      return (IOptimisationEntity)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The cast assumes obj is an ObjectImpl; the new stub reuses its delegate, so both refer to
      // the same target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOptimisationEntityStub stub = new _IOptimisationEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a check, which may need a call to the remote object.
   */
  public static IOptimisationEntity unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IOptimisationEntity)
      return (IOptimisationEntity)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IOptimisationEntityStub stub = new _IOptimisationEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
