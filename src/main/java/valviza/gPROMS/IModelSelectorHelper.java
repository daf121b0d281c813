package valviza.gPROMS;

/**
 * Moves IModelSelector references across CORBA: into and out of Any values, on and off streams,
 * and narrows generic objects. read returns whatever narrow produces, so the same null, cast and
 * _is_a rules cover stream input. The type code is created on first demand and reused thereafter.
 */
abstract public class IModelSelectorHelper
{
  /**
   * Repository id for the _is_a test in narrow and for building the type code.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelSelector:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelSelector that)
  {
    // The reference goes out to a stream the Any created and is read back in, leaving the Any
    // typed as this interface.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelSelector extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized lazy build of the type code; after the first call the cached object is returned.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelSelectorHelper.id (), "IModelSelector");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelSelector read (org.omg.CORBA.portable.InputStream istream)
  {
    // With the stub class given, a remote reference is built as that stub, then narrowed.
    return narrow (istream.read_Object (_IModelSelectorStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelSelector value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelSelector narrow (org.omg.CORBA.Object obj)
  {
    // Null stays null, local implementations are cast, and other objects must pass _is_a or
    // BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelSelector)
      return (valviza.gPROMS.IModelSelector)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The fresh stub adopts the existing delegate, so it addresses the same object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelSelectorStub stub = new _IModelSelectorStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Omits the _is_a check and wraps any other non-null object in a stub.
   */
  public static valviza.gPROMS.IModelSelector unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelSelector)
      return (valviza.gPROMS.IModelSelector)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelSelectorStub stub = new _IModelSelectorStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
