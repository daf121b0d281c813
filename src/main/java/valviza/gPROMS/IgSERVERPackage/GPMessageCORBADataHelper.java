/*
 * Converts GPMessageCORBAData to and from its CORBA struct encoding. The order is two longs, three
 * strings, a long, a string and a long, then a long sequence and a string sequence delegated to
 * LongSeqHelper and StringSeqHelper. type() lazily builds a ten-member struct TypeCode listing the
 * same fields in the same order. insert and extract carry an Any through write and read, so these
 * four must stay aligned with each other and with the peer.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals the struct GPMessageCORBAData field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class GPMessageCORBADataHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/GPMessageCORBAData:1.0";

  /**
   * Encodes through a scratch stream and lets the Any read the bytes back under this TypeCode,
   * giving the Any an encoded copy of the strings and arrays.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any with read, assuming it holds this struct as insert encodes it.
   */
  public static valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Built on the first call and cached; the method lock plus the TypeCode class lock keep
   * concurrent first calls from building it twice.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Reached only if building the members calls back into type() on this thread; it then
          // returns a recursive TypeCode for the id.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [10];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Verbosity",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Category",
            _tcOf_members0,
            null);
          // create_string_tc(0) gives an unbounded string, used for all four string members.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_AppContext",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_ModContext",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "m_Text",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "m_InputLength",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "m_Input",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[7] = new org.omg.CORBA.StructMember (
            "m_NumRows",
            _tcOf_members0,
            null);
          // m_NumCols and m_CellText reuse the sequence helpers' TypeCodes, so the declared
          // members match what those helpers write.
          _tcOf_members0 = valviza.LongSeqHelper.type ();
          _members0[8] = new org.omg.CORBA.StructMember (
            "m_NumCols",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.StringSeqHelper.type ();
          _members0[9] = new org.omg.CORBA.StructMember (
            "m_CellText",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.id (), "GPMessageCORBAData", _members0);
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
   * Fills a fresh object strictly in write order; any change to the field order must be made here,
   * in write and in type() together.
   */
  public static valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value = new valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData ();
    value.m_Verbosity = istream.read_long ();
    value.m_Category = istream.read_long ();
    value.m_AppContext = istream.read_string ();
    value.m_ModContext = istream.read_string ();
    value.m_Text = istream.read_string ();
    value.m_InputLength = istream.read_long ();
    value.m_Input = istream.read_string ();
    value.m_NumRows = istream.read_long ();
    // The per-row counts and the flattened cells arrive as two independent sequences, each with
    // its own length.
    value.m_NumCols = valviza.LongSeqHelper.read (istream);
    value.m_CellText = valviza.StringSeqHelper.read (istream);
    return value;
  }

  /**
   * Writes each field in declaration order, the same order that read and the TypeCode members use.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    ostream.write_long (value.m_Verbosity);
    ostream.write_long (value.m_Category);
    ostream.write_string (value.m_AppContext);
    ostream.write_string (value.m_ModContext);
    ostream.write_string (value.m_Text);
    ostream.write_long (value.m_InputLength);
    ostream.write_string (value.m_Input);
    ostream.write_long (value.m_NumRows);
    valviza.LongSeqHelper.write (ostream, value.m_NumCols);
    valviza.StringSeqHelper.write (ostream, value.m_CellText);
  }

}
