/*
 * Converts IntegerBoundedQuantity values to and from CORBA streams and Any containers, and builds
 * their struct TypeCode. write and read handle the four fields in one fixed order (m_Value,
 * m_Fixed, m_LowerBound, m_UpperBound), and the TypeCode lists its members in that same order. No
 * check relates the bounds to the value; all three are passed through as they are. The TypeCode is
 * built lazily and cached in a static field.
 */
package valviza.gPROMS;

/**
 * Marshals the struct IntegerBoundedQuantity field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class IntegerBoundedQuantityHelper
{
  /**
   * Repository ID used for the struct TypeCode and, during a nested build, for the recursive
   * placeholder.
   */
  private static String  _id = "IDL:valviza/gPROMS/IntegerBoundedQuantity:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IntegerBoundedQuantity that)
  {
    // insert marshals through write into a scratch stream and then loads the Any from it, so the
    // Any's type and bytes always agree.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IntegerBoundedQuantity extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * While true, a re-entrant type() call returns a recursive TypeCode for _id rather than
   * recursing again.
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
          // Four members whose order must match read and write. Reordering any one of the three
          // changes the wire format.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // tk_long is the 32-bit CORBA integer, carried in Java as int.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Value",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Fixed",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_LowerBound",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_UpperBound",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IntegerBoundedQuantityHelper.id (), "IntegerBoundedQuantity", _members0);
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

  public static valviza.gPROMS.IntegerBoundedQuantity read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IntegerBoundedQuantity value = new valviza.gPROMS.IntegerBoundedQuantity ();
    // Each read consumes exactly the field that write emitted at the same position.
    value.m_Value = istream.read_long ();
    value.m_Fixed = istream.read_boolean ();
    value.m_LowerBound = istream.read_long ();
    value.m_UpperBound = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IntegerBoundedQuantity value)
  {
    // For example, m_Value 5, m_Fixed true, m_LowerBound 0 and m_UpperBound 10 go out as the long
    // 5, the boolean true, the long 0 and the long 10. A null value throws NullPointerException.
    ostream.write_long (value.m_Value);
    ostream.write_boolean (value.m_Fixed);
    ostream.write_long (value.m_LowerBound);
    ostream.write_long (value.m_UpperBound);
  }

}
