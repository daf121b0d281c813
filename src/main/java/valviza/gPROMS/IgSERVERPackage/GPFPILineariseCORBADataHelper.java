/*
 * Converts GPFPILineariseCORBAData to and from CORBA streams and Any values. write emits the
 * header, then the U, Y and X groups as count, names and indices, then the A, B, C and D matrices
 * as double sequences. read consumes the same sequence. type lazily builds a 16-member struct
 * TypeCode in that same order and caches it. insert and extract combine these, so stream encoding
 * and TypeCode must stay aligned.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals the struct GPFPILineariseCORBAData field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class GPFPILineariseCORBADataHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/GPFPILineariseCORBAData:1.0";

  /**
   * The output stream is taken from the Any itself, so the encoding uses the same ORB conventions
   * the Any will decode with.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * The method-level lock and the TypeCode.class lock together ensure only one thread assembles
   * the members. The inner null check skips work a waiting thread would otherwise repeat.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Re-entry on the same thread while __active is true would otherwise recurse without
          // end. Returning a recursive TypeCode for this id breaks the cycle.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          // Member positions 0 to 15 must match the field order in read and write. Inserting a
          // field means shifting every later index.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [16];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Bound 0 marks an unbounded string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Signal",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Time",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_Status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_NumU",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[4] = new org.omg.CORBA.StructMember (
            "m_UNames",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[5] = new org.omg.CORBA.StructMember (
            "m_UIndicies",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "m_NumY",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[7] = new org.omg.CORBA.StructMember (
            "m_YNames",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[8] = new org.omg.CORBA.StructMember (
            "m_YIndicies",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[9] = new org.omg.CORBA.StructMember (
            "m_NumX",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[10] = new org.omg.CORBA.StructMember (
            "m_XNames",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[11] = new org.omg.CORBA.StructMember (
            "m_XIndicies",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[12] = new org.omg.CORBA.StructMember (
            "m_AMatrix",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[13] = new org.omg.CORBA.StructMember (
            "m_BMatrix",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[14] = new org.omg.CORBA.StructMember (
            "m_CMatrix",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[15] = new org.omg.CORBA.StructMember (
            "m_DMatrix",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBADataHelper.id (), "GPFPILineariseCORBAData", _members0);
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

  public static valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData value = new valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData ();
    value.m_Signal = istream.read_string ();
    value.m_Time = istream.read_double ();
    value.m_Status = istream.read_long ();
    // Each group is read as a count followed by its names and indices, in U, Y, X order. The count
    // is stored as sent and is never used to size the arrays.
    value.m_NumU = istream.read_long ();
    value.m_UNames = valviza.StringSeqHelper.read (istream);
    value.m_UIndicies = valviza.LongSeqHelper.read (istream);
    value.m_NumY = istream.read_long ();
    value.m_YNames = valviza.StringSeqHelper.read (istream);
    value.m_YIndicies = valviza.LongSeqHelper.read (istream);
    value.m_NumX = istream.read_long ();
    value.m_XNames = valviza.StringSeqHelper.read (istream);
    value.m_XIndicies = valviza.LongSeqHelper.read (istream);
    // Each matrix arrives as a flat double sequence with its own length. For m_NumU 2 and m_NumY
    // 3, m_DMatrix should hold 6 values, but any length is accepted here.
    value.m_AMatrix = valviza.DoubleSeqHelper.read (istream);
    value.m_BMatrix = valviza.DoubleSeqHelper.read (istream);
    value.m_CMatrix = valviza.DoubleSeqHelper.read (istream);
    value.m_DMatrix = valviza.DoubleSeqHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData value)
  {
    // Mirrors read field for field. Moving one write without the matching read shifts every later
    // field on the receiving side.
    ostream.write_string (value.m_Signal);
    ostream.write_double (value.m_Time);
    ostream.write_long (value.m_Status);
    ostream.write_long (value.m_NumU);
    valviza.StringSeqHelper.write (ostream, value.m_UNames);
    valviza.LongSeqHelper.write (ostream, value.m_UIndicies);
    ostream.write_long (value.m_NumY);
    valviza.StringSeqHelper.write (ostream, value.m_YNames);
    valviza.LongSeqHelper.write (ostream, value.m_YIndicies);
    ostream.write_long (value.m_NumX);
    valviza.StringSeqHelper.write (ostream, value.m_XNames);
    valviza.LongSeqHelper.write (ostream, value.m_XIndicies);
    // The matrices are written as flat arrays, and their row-major shape is known only through the
    // counts written earlier.
    valviza.DoubleSeqHelper.write (ostream, value.m_AMatrix);
    valviza.DoubleSeqHelper.write (ostream, value.m_BMatrix);
    valviza.DoubleSeqHelper.write (ostream, value.m_CMatrix);
    valviza.DoubleSeqHelper.write (ostream, value.m_DMatrix);
  }

}
