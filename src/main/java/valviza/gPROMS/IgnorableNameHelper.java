/*
 * Converts IgnorableName values to and from CORBA streams and Any containers, and builds the
 * TypeCode that describes them. insert and extract go through write and read, so the wire layout
 * is defined in one place: the m_Name string followed by the m_Ignore boolean. type() builds the
 * TypeCode on its first call and caches it in a static field that every caller shares.
 */
package valviza.gPROMS;

/**
 * Marshals the struct IgnorableName field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class IgnorableNameHelper
{
  /**
   * Repository ID returned by id(). It is embedded in the struct TypeCode and also names the
   * recursive placeholder.
   */
  private static String  _id = "IDL:valviza/gPROMS/IgnorableName:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgnorableName that)
  {
    // The value is first marshaled into a fresh stream and then loaded back into the Any under
    // type(), so the Any holds exactly the bytes that write produces.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IgnorableName extract (org.omg.CORBA.Any a)
  {
    // Decodes the Any's contents with read, so the Any must have been filled with this struct's
    // layout.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True while the TypeCode is being built. If type() is re-entered in that window, it returns a
   * recursive TypeCode by ID instead of starting a second build.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          // Two members, in the same order that read and write use. The string TypeCode has bound
          // 0, which means unbounded.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Name",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Ignore",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgnorableNameHelper.id (), "IgnorableName", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IgnorableName read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgnorableName value = new valviza.gPROMS.IgnorableName ();
    // Fields must be read in the order write emits them, string then boolean; swapping either side
    // would misalign every later value in the stream.
    value.m_Name = istream.read_string ();
    value.m_Ignore = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgnorableName value)
  {
    ostream.write_string (value.m_Name);
    ostream.write_boolean (value.m_Ignore);
  }

}
