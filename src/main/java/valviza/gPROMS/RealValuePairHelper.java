/*
 * Moves a RealValuePair, the doubles m_First then m_Second, between Java and the CORBA wire form,
 * and into or out of an Any. read and write handle the fields in the order the struct TypeCode
 * lists them, and both ends must share that order. insert marshals through write and then loads
 * the bytes into the Any under type(); extract reads them back.
 */
package valviza.gPROMS;

/**
 * Marshals the struct RealValuePair field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class RealValuePairHelper
{
  private static String  _id = "IDL:valviza/gPROMS/RealValuePair:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.RealValuePair that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.RealValuePair extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while type() is building the struct TypeCode. A re-entrant call made while a
   * member's TypeCode is being fetched then gets a recursive reference by id instead of starting
   * the build again.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Every struct helper shown here locks on this same class object, so their struct TypeCodes
      // are built one at a time even across helpers.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_First",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Second",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.RealValuePairHelper.id (), "RealValuePair", _members0);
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

  public static valviza.gPROMS.RealValuePair read (org.omg.CORBA.portable.InputStream istream)
  {
    // The fields are read in the same order write uses. Because both are doubles, swapping the two
    // reads would exchange the values without any error.
    valviza.gPROMS.RealValuePair value = new valviza.gPROMS.RealValuePair ();
    value.m_First = istream.read_double ();
    value.m_Second = istream.read_double ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.RealValuePair value)
  {
    ostream.write_double (value.m_First);
    ostream.write_double (value.m_Second);
  }

}
