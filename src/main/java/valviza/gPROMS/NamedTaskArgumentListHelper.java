/*
 * Marshals INamedTaskArgument arrays as a CORBA sequence, each element encoded by
 * INamedTaskArgumentHelper after a leading long count. read mirrors write element for element, so
 * the two must stay aligned. type() composes the element TypeCode, an unbounded sequence and an
 * alias with this repository id once, and insert tags the Any it fills with that result.
 */
package valviza.gPROMS;

/**
 * Marshals the IDL sequence NamedTaskArgumentList: a length, then each element.
 */
abstract public class NamedTaskArgumentListHelper
{
  private static String  _id = "IDL:valviza/gPROMS/NamedTaskArgumentList:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.INamedTaskArgument[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // read_value loads the bytes just written into the Any along with the alias TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.INamedTaskArgument[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = valviza.gPROMS.INamedTaskArgumentHelper.type ();
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.NamedTaskArgumentListHelper.id (), "NamedTaskArgumentList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.INamedTaskArgument[] read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.INamedTaskArgument[] value = null;
    int _len0 = istream.read_long ();
    // A received count of 0 yields an empty array; a negative one throws
    // NegativeArraySizeException.
    value = new valviza.gPROMS.INamedTaskArgument[_len0];
    for (int _o0 = 0; _o0 < value.length; ++_o0)
    {
      value[_o0] = valviza.gPROMS.INamedTaskArgumentHelper.read (istream);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.INamedTaskArgument[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0; _i0 < value.length; ++_i0)
    {
      valviza.gPROMS.INamedTaskArgumentHelper.write (ostream, value[_i0]);
    }
  }

}
