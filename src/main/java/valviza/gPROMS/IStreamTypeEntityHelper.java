/*
 * Marshals IStreamTypeEntity references for CORBA by writing and reading them on streams, wrapping
 * them in Any values, and narrowing generic references to this interface. IStreamTypeEntityHolder
 * relies on read, write and type. narrow is the only method here that checks a reference against
 * the repository id.
 */
package valviza.gPROMS;

abstract public class IStreamTypeEntityHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IStreamTypeEntity:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IStreamTypeEntity that)
  {
    // Writing to a stream made by the Any and then calling read_value is what stores the reference
    // in the Any under this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IStreamTypeEntity extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The check sits inside a synchronized method, so first callers that race cannot create two
    // TypeCodes.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IStreamTypeEntityHelper.id (), "IStreamTypeEntity");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IStreamTypeEntity read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IStreamTypeEntityHelper.narrow (istream.read_Object (valviza.gPROMS._IStreamTypeEntityStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IStreamTypeEntity value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IStreamTypeEntity narrow (org.omg.CORBA.Object obj)
  {
    // Null maps to null and a local IStreamTypeEntity is cast. A reference that fails _is_a gets
    // BAD_PARAM, and any other reference gets a new stub on its delegate.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IStreamTypeEntity)
      return (valviza.gPROMS.IStreamTypeEntity)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IStreamTypeEntityStub stub = new valviza.gPROMS._IStreamTypeEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.IStreamTypeEntity unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IStreamTypeEntity)
      return (valviza.gPROMS.IStreamTypeEntity)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IStreamTypeEntityStub stub = new valviza.gPROMS._IStreamTypeEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
