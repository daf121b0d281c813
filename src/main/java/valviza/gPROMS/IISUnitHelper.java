/*
 * Marshals IISUnit references into and out of CORBA Any values and streams, and narrows generic
 * CORBA objects to IISUnit. insert and extract are layered on write and read, and read narrows
 * whatever the stream yields. All of them use one TypeCode, cached after it is first built from
 * _id.
 */
package valviza.gPROMS;

abstract public class IISUnitHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISUnit:1.0";

  public static void insert (org.omg.CORBA.Any a, IISUnit that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Feeding the written bytes back in is how the Any comes to hold the reference together with
    // its TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IISUnit extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The lazy build sits inside a synchronized method, so only one TypeCode is ever cached.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IISUnitHelper.id (), "IISUnit");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IISUnit read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IISUnitStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IISUnit value)
  {
    ostream.write_Object (value);
  }

  public static IISUnit narrow (org.omg.CORBA.Object obj)
  {
    // A null object stays null and a local IISUnit is returned as is. A remote object that fails
    // _is_a for _id raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IISUnit)
      return (IISUnit)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISUnitStub stub = new _IISUnitStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IISUnit unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IISUnit)
      return (IISUnit)obj;
    else
    {
      // Unlike narrow, no _is_a call is made, and a fresh stub reuses the object's delegate
      // whatever its type.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISUnitStub stub = new _IISUnitStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
