/*
 * Static helpers marshal MajorEntityKind through CORBA streams and Any values. The struct helpers
 * in this package call read and write for their m_Kind fields and call type for their member
 * TypeCodes.
 */
package valviza.gPROMS.IMajorEntityPackage;

/**
 * Marshals MajorEntityKind as its ordinal in a CORBA long.
 */
abstract public class MajorEntityKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IMajorEntity/MajorEntityKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IMajorEntityPackage.MajorEntityKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IMajorEntityPackage.MajorEntityKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Eleven names in ordinal order, so MNK_VARIABLE_TYPE is 0, MNK_MODEL is 3 and
      // MNK_EXPERIMENT_DESIGN is 10; these positions must agree with the numbers write sends.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.id (), "MajorEntityKind", new String[] { "MNK_VARIABLE_TYPE", "MNK_STREAM_TYPE", "MNK_CONNECTION_TYPE", "MNK_MODEL", "MNK_TASK", "MNK_PROCESS", "MNK_OPTIMISATION", "MNK_PERFORMED_EXPERIMENT", "MNK_ESTIMATION", "MNK_EXPERIMENT_TO_BE_DESIGNED", "MNK_EXPERIMENT_DESIGN"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IMajorEntityPackage.MajorEntityKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IMajorEntityPackage.MajorEntityKind.from_int (istream.read_long ());
  }

  /**
   * Writes only the ordinal, as a single CORBA long, whatever the kind.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IMajorEntityPackage.MajorEntityKind value)
  {
    ostream.write_long (value.value ());
  }

}
