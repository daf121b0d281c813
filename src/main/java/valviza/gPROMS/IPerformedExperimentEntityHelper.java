/*
 * Static marshalling support for IPerformedExperimentEntity references. write and read carry a
 * reference through CORBA streams, and insert and extract reuse them to load and unload an Any.
 * narrow converts a generic CORBA object to the interface, either by a direct cast or by wrapping
 * its delegate in a stub. The TypeCode is built lazily and shared through a static field.
 */
package valviza.gPROMS;

public abstract class IPerformedExperimentEntityHelper
{
  /**
   * Repository id in IDL:module/name:version form, which type() embeds in the TypeCode and
   * narrow() checks with _is_a.
   */
  private static String  _id = "IDL:valviza/gPROMS/IPerformedExperimentEntity:1.0";

  public static void insert (org.omg.CORBA.Any a, IPerformedExperimentEntity that)
  {
    // Setting the Any's type, encoding into a scratch stream and reading it back leaves the
    // reference stored in the Any.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IPerformedExperimentEntity extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that only one TypeCode is ever cached; it is created through the singleton
   * ORB.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IPerformedExperimentEntityHelper.id (), "IPerformedExperimentEntity");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IPerformedExperimentEntity read (org.omg.CORBA.portable.InputStream istream)
  {
    // Routing through narrow returns null for a null reference and raises BAD_PARAM when the type
    // does not match.
    return narrow (istream.read_Object (_IPerformedExperimentEntityStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IPerformedExperimentEntity value)
  {
    ostream.write_Object (value);
  }

  /**
   * Null returns null and a local implementation is simply cast. A reference that _is_a rejects
   * throws BAD_PARAM, and any other is wrapped in a fresh stub.
   */
  public static IPerformedExperimentEntity narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IPerformedExperimentEntity)
      return (IPerformedExperimentEntity)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub adopts obj's delegate, so it talks to the same object; obj must be an ObjectImpl
      // for the cast to work.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IPerformedExperimentEntityStub stub = new _IPerformedExperimentEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Narrows without the _is_a test, so no remote type query is made.
   */
  public static IPerformedExperimentEntity unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IPerformedExperimentEntity)
      return (IPerformedExperimentEntity)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IPerformedExperimentEntityStub stub = new _IPerformedExperimentEntityStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
