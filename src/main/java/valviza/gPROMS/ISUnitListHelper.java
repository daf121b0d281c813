/*
 * Serializes arrays of IISUnit for CORBA: a long element count, then each unit through
 * IISUnitHelper. read, write, insert and extract all use that single layout. type() lazily
 * assembles and caches the named sequence TypeCode.
 */
package valviza.gPROMS;

/**
 * Marshals the IDL sequence ISUnitList: a length, then each element.
 */
abstract public class ISUnitListHelper
{
  /**
   * Repository ID of the ISUnitList alias, exposed through id().
   */
  private static String  _id = "IDL:valviza/gPROMS/ISUnitList:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISUnit[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads straight from the Any's own input stream. The Any must therefore hold an ISUnitList, or
   * the decoded data will be misread.
   */
  public static valviza.gPROMS.IISUnit[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = valviza.gPROMS.IISUnitHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.ISUnitListHelper.id (), "ISUnitList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISUnit[] read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IISUnit[] value = null;
    int _len0 = istream.read_long ();
    // The length is taken from the stream, not checked against any bound, because the TypeCode
    // declares the sequence unbounded.
    value = new valviza.gPROMS.IISUnit[_len0];
    for (int _o0 = 0; _o0 < value.length; ++_o0)
    {
      value[_o0] = valviza.gPROMS.IISUnitHelper.read (istream);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISUnit[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0; _i0 < value.length; ++_i0)
    {
      valviza.gPROMS.IISUnitHelper.write (ostream, value[_i0]);
    }
  }

}
