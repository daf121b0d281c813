/*
 * Converts ExperimentControl arrays to and from CORBA streams and Any values as a count followed
 * by each element, handled by ExperimentControlHelper. type() caches an alias TypeCode over an
 * unbounded sequence of that struct, and insert and extract go through write and read.
 */
package valviza.gPROMS;

/**
 * Marshals the IDL sequence ExperimentControlList: a length, then each element.
 */
abstract public class ExperimentControlListHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ExperimentControlList:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ExperimentControl[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any takes the scratch stream's bytes under the alias TypeCode, which is set first.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ExperimentControl[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = valviza.gPROMS.ExperimentControlHelper.type ();
      // Bound 0 makes the sequence unbounded. The alias attaches the ExperimentControlList
      // repository ID.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.ExperimentControlListHelper.id (), "ExperimentControlList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ExperimentControl[] read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.ExperimentControl[] value = null;
    // A count of 0 gives an empty array. A negative count throws NegativeArraySizeException, and a
    // count of 1 reads a single element.
    int _len0 = istream.read_long ();
    value = new valviza.gPROMS.ExperimentControl[_len0];
    for (int _o0 = 0; _o0 < value.length; ++_o0)
    {
      value[_o0] = valviza.gPROMS.ExperimentControlHelper.read (istream);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ExperimentControl[] value)
  {
    // A null array throws NullPointerException before anything is written. The count goes first so
    // that read can size its array.
    ostream.write_long (value.length);
    for (int _i0 = 0; _i0 < value.length; ++_i0)
    {
      valviza.gPROMS.ExperimentControlHelper.write (ostream, value[_i0]);
    }
  }

}
