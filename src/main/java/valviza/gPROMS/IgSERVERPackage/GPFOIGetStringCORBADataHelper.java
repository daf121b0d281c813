/*
 * Encodes and decodes the GPFOIGetStringCORBAData struct for CORBA streams and Any values. Its
 * eight fields go on the wire in declaration order: method name, two counts, the input lengths,
 * the total length, the inputs, the output strings and the status. Sequences are delegated to the
 * LongSeq, DoubleSeq and StringSeq helpers. type assembles and caches a matching struct TypeCode,
 * and insert and extract combine it with write and read.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals the struct GPFOIGetStringCORBAData field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class GPFOIGetStringCORBADataHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/GPFOIGetStringCORBAData:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // type() is called again here, but it returns the cached TypeCode, so the Any's type and the
    // stream contents agree.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // If building a member's TypeCode re-enters this method on the same thread, the held
          // flag makes it return a recursive TypeCode by id. The half-built struct is never cached
          // that way.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          // Slot indices 0 to 7 match the order used by read and write. A field added here must be
          // added at the same position in both.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [8];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 makes this an unbounded string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_MethodName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_NumOutputs",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_NumInputs",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_InputLengths",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "m_TotalLength",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[5] = new org.omg.CORBA.StructMember (
            "m_Inputs",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[6] = new org.omg.CORBA.StructMember (
            "m_Outputs",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new org.omg.CORBA.StructMember (
            "m_Status",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBADataHelper.id (), "GPFOIGetStringCORBAData", _members0);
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

  public static valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData value = new valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData ();
    value.m_MethodName = istream.read_string ();
    value.m_NumOutputs = istream.read_long ();
    // m_NumOutputs, m_NumInputs and m_TotalLength are read as plain ints. Nothing here compares
    // them with the lengths of the sequences that follow, so a mismatch from the sender passes
    // through unchanged.
    value.m_NumInputs = istream.read_long ();
    value.m_InputLengths = valviza.LongSeqHelper.read (istream);
    value.m_TotalLength = istream.read_long ();
    // Each sequence helper reads its own length prefix. The counts above are therefore not needed
    // to size these arrays.
    value.m_Inputs = valviza.DoubleSeqHelper.read (istream);
    value.m_Outputs = valviza.StringSeqHelper.read (istream);
    value.m_Status = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData value)
  {
    // Mirror of read. m_Status goes last, so a reader that stops early never sees it.
    ostream.write_string (value.m_MethodName);
    ostream.write_long (value.m_NumOutputs);
    ostream.write_long (value.m_NumInputs);
    valviza.LongSeqHelper.write (ostream, value.m_InputLengths);
    ostream.write_long (value.m_TotalLength);
    valviza.DoubleSeqHelper.write (ostream, value.m_Inputs);
    valviza.StringSeqHelper.write (ostream, value.m_Outputs);
    ostream.write_long (value.m_Status);
  }

}
