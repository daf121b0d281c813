/*
 * Encodes and decodes GPFPISendMathInfoCORBAData. The seven scalars go first: a string, a double
 * and five 32-bit longs. Then come seven sequences, whose marshalling is delegated to the
 * StringSeq, LongSeq and DoubleSeq helpers. type() builds a struct TypeCode whose fourteen members
 * name the same fields in the same order and reuses those helpers' TypeCodes for the sequence
 * members. insert and extract route an Any through write and read, so the wire layout, the
 * TypeCode and both stream methods must change together.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals the struct GPFPISendMathInfoCORBAData field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class GPFPISendMathInfoCORBADataHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/GPFPISendMathInfoCORBAData:1.0";

  /**
   * Encodes the struct into a scratch output stream, sets the Any's TypeCode, then has the Any
   * read the bytes back, so the Any keeps an encoded copy rather than a reference to the arrays in
   * that.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes with read; this works only when the Any was filled with this struct's layout, as
   * insert does.
   */
  public static valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Declared synchronized and also locked on the TypeCode class, so the TypeCode is built once and
   * every later call returns the cached object.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A reentrant call on this thread while the members are being built gets a recursive
          // TypeCode naming the id, rather than recursing.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          // Fourteen members, one per field, in the order write emits them; adding a field means
          // growing this array and adding the field to read and write at the same position.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [14];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 makes m_Signal an unbounded string.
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
          // tk_long is the 32-bit IDL long, matching Java int and the read_long and write_long
          // calls below.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_Status",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_NumVars",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "m_NumEqs",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "m_NumDVars",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[6] = new org.omg.CORBA.StructMember (
            "m_NumNonZeroes",
            _tcOf_members0,
            null);
          // The sequence members take their TypeCodes from the shared sequence helpers, so they
          // match what those helpers' read and write put on the wire.
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[7] = new org.omg.CORBA.StructMember (
            "m_VarNames",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[8] = new org.omg.CORBA.StructMember (
            "m_VarTypes",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[9] = new org.omg.CORBA.StructMember (
            "m_VarValues",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[10] = new org.omg.CORBA.StructMember (
            "m_VarDerivValues",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[11] = new org.omg.CORBA.StructMember (
            "m_JacRows",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[12] = new org.omg.CORBA.StructMember (
            "m_JacCols",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.DoubleSeqHelper.type ();
          _members0[13] = new org.omg.CORBA.StructMember (
            "m_JacValues",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBADataHelper.id (), "GPFPISendMathInfoCORBAData", _members0);
          // Cleared only after the struct TypeCode is cached.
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

  /**
   * Builds an empty struct and fills it strictly in write order; reading a field out of turn would
   * shift every later value.
   */
  public static valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData value = new valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData ();
    value.m_Signal = istream.read_string ();
    value.m_Time = istream.read_double ();
    value.m_Status = istream.read_long ();
    value.m_NumVars = istream.read_long ();
    value.m_NumEqs = istream.read_long ();
    value.m_NumDVars = istream.read_long ();
    value.m_NumNonZeroes = istream.read_long ();
    // Each sequence helper reads one whole sequence before the next one starts.
    value.m_VarNames = valviza.StringSeqHelper.read (istream);
    value.m_VarTypes = valviza.LongSeqHelper.read (istream);
    value.m_VarValues = valviza.DoubleSeqHelper.read (istream);
    value.m_VarDerivValues = valviza.DoubleSeqHelper.read (istream);
    value.m_JacRows = valviza.LongSeqHelper.read (istream);
    value.m_JacCols = valviza.LongSeqHelper.read (istream);
    value.m_JacValues = valviza.DoubleSeqHelper.read (istream);
    return value;
  }

  /**
   * Emits the scalars and then the sequences in the order read consumes them; the counts are
   * written from their own fields and are not derived from the array lengths.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData value)
  {
    ostream.write_string (value.m_Signal);
    ostream.write_double (value.m_Time);
    ostream.write_long (value.m_Status);
    ostream.write_long (value.m_NumVars);
    ostream.write_long (value.m_NumEqs);
    ostream.write_long (value.m_NumDVars);
    ostream.write_long (value.m_NumNonZeroes);
    valviza.StringSeqHelper.write (ostream, value.m_VarNames);
    valviza.LongSeqHelper.write (ostream, value.m_VarTypes);
    valviza.DoubleSeqHelper.write (ostream, value.m_VarValues);
    valviza.DoubleSeqHelper.write (ostream, value.m_VarDerivValues);
    valviza.LongSeqHelper.write (ostream, value.m_JacRows);
    valviza.LongSeqHelper.write (ostream, value.m_JacCols);
    valviza.DoubleSeqHelper.write (ostream, value.m_JacValues);
  }

}
