/*
 * Carries ICaseClause references through CORBA streams and Any values, and narrows plain objects
 * to this interface. read gets an object from the stream and sends it through narrow, which casts
 * local implementations and otherwise builds an _ICaseClauseStub on the object's delegate after an
 * _is_a check. insert and extract wrap write and read. The type code is created on first request
 * and cached.
 */
package valviza.gPROMS;

abstract public class ICaseClauseHelper
{
  /**
   * Repository id for ICaseClause, used for the type code and by narrow's _is_a check.
   */
  private static String  _id = "IDL:valviza/gPROMS/ICaseClause:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ICaseClause that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The reference reaches the Any by being written to a scratch stream and read back under the
    // interface type code.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ICaseClause extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Lazily created type code, protected by the synchronized type method so only one instance is
   * built.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ICaseClauseHelper.id (), "ICaseClause");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ICaseClause read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ICaseClauseStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ICaseClause value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.ICaseClause narrow (org.omg.CORBA.Object obj)
  {
    // Null returns null, and a local ICaseClause is cast directly; other objects must confirm the
    // repository id through _is_a, otherwise BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ICaseClause)
      return (valviza.gPROMS.ICaseClause)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub is attached to the incoming object's delegate, so calls on it reach the same
      // target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ICaseClauseStub stub = new valviza.gPROMS._ICaseClauseStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a query, so the object is wrapped with no type check.
   */
  public static valviza.gPROMS.ICaseClause unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ICaseClause)
      return (valviza.gPROMS.ICaseClause)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ICaseClauseStub stub = new valviza.gPROMS._ICaseClauseStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
