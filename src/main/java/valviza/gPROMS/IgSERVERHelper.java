/*
 * Converts IgSERVER references to and from CORBA streams and Any values, and turns plain object
 * references into IgSERVER through narrow. The read, extract and Holder paths all go through these
 * methods.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;

public abstract class IgSERVERHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER:1.0";

  /**
   * The value is written to a scratch stream made by the Any, then loaded back into the Any with
   * this interface's TypeCode, so the Any holds both the type and the content.
   */
  public static void insert (org.omg.CORBA.Any a, IgSERVER that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IgSERVER extract(
 org.omg.CORBA.Any a
 )
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls build the TypeCode only once; later calls return
   * the cached one.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IgSERVERHelper.id (), "IgSERVER");
        }
    return __typeCode;
    }

  public static String id ()
  {
    return _id;
  }

  public static IgSERVER read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow ((org.omg.CORBA.Object) istream.read_Object (_IgSERVERStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IgSERVER value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  /**
   * Null gives null, and an existing IgSERVER is returned as is. Otherwise _is_a, which may ask
   * the remote object, must accept the id or BAD_PARAM is thrown; then the delegate is moved into
   * a new stub.
   */
  public static IgSERVER narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IgSERVER)
      return (IgSERVER)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      { org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
        _IgSERVERStub stub = new _IgSERVERStub ();
        stub._set_delegate(delegate);
        return (IgSERVER) stub;
        }
  }

  /**
   * Skips the _is_a check, so a reference of the wrong type is still wrapped and fails only when
   * an operation is invoked.
   */
  public static IgSERVER unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IgSERVER)
      return (IgSERVER)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
        _IgSERVERStub stub = new _IgSERVERStub ();
        stub._set_delegate(delegate);
        return (IgSERVER) stub;
        }
  }

}
