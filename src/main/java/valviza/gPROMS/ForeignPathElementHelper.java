/*
 * Marshals a ForeignPathElement struct as its m_Id string followed by its m_Indices list, which
 * SDistributionIndexListHelper encodes. read and write visit the fields in that fixed order, and
 * the stream carries no field names, so this order must match the member order in type(). type()
 * builds the struct TypeCode once, under both the class lock and a lock on TypeCode.class, and
 * rechecks __typeCode inside.
 */
package valviza.gPROMS;

/**
 * Marshals the struct ForeignPathElement field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class ForeignPathElementHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ForeignPathElement:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ForeignPathElement that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ForeignPathElement extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the struct TypeCode is being built, so a reentrant call to type() from a member's
   * TypeCode can be told apart from a first call.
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
            // Returning a recursive TypeCode that refers to this id stops endless recursion when
            // the struct refers back to itself; nothing is cached on this path.
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Id",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.gPROMS.SDistributionIndexListHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Indices",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.ForeignPathElementHelper.id (), "ForeignPathElement", _members0);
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

  public static valviza.gPROMS.ForeignPathElement read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.ForeignPathElement value = new valviza.gPROMS.ForeignPathElement ();
    value.m_Id = istream.read_string ();
    value.m_Indices = valviza.gPROMS.SDistributionIndexListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ForeignPathElement value)
  {
    ostream.write_string (value.m_Id);
    valviza.gPROMS.SDistributionIndexListHelper.write (ostream, value.m_Indices);
  }

}
