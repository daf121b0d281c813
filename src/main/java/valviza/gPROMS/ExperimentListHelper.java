/*
 * Converts IgnorableName arrays to and from CORBA streams and Any values as a count followed by
 * each element, with IgnorableNameHelper handling each element. type() caches an alias TypeCode
 * named ExperimentList over an unbounded sequence of IgnorableName, and insert and extract route
 * through write and read.
 */
package valviza.gPROMS;

/**
 * Marshals the IDL sequence ExperimentList: a length, then each element.
 */
abstract public class ExperimentListHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ExperimentList:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgnorableName[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The TypeCode is set before read_value, so the Any holds the scratch stream's bytes as an
    // ExperimentList.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IgnorableName[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = valviza.gPROMS.IgnorableNameHelper.type ();
      // Bound 0 means unbounded. The alias gives the sequence the ExperimentList repository ID
      // while each element keeps the IgnorableName TypeCode.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.ExperimentListHelper.id (), "ExperimentList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IgnorableName[] read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgnorableName[] value = null;
    // A count of 0 gives an empty array. A negative count makes the allocation throw
    // NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new valviza.gPROMS.IgnorableName[_len0];
    for (int _o0 = 0; _o0 < value.length; ++_o0)
    {
      value[_o0] = valviza.gPROMS.IgnorableNameHelper.read (istream);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgnorableName[] value)
  {
    // A null array throws NullPointerException here. Writing the count first lets read allocate
    // the array before reading any element.
    ostream.write_long (value.length);
    for (int _i0 = 0; _i0 < value.length; ++_i0)
    {
      valviza.gPROMS.IgnorableNameHelper.write (ostream, value[_i0]);
    }
  }

}
