/*
 * Converts DesignCriterionKind values to and from CORBA streams and Any containers, and builds the
 * enum TypeCode once, on first demand. insert and extract both go through write and read, so the
 * wire form is always the single long returned by value() and decoded by from_int.
 */
package valviza.gPROMS.IExperimentDesignEntityPackage;

/**
 * Marshals DesignCriterionKind as its ordinal in a CORBA long.
 */
abstract public class DesignCriterionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExperimentDesignEntity/DesignCriterionKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The value is first marshalled into a scratch stream, then read_value loads those bytes into
    // the Any under the same TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Label order fixes the ordinals: EDK_AOPTIMAL is 0 and EDK_UNSPECIFIED is 3, so this list
      // must keep the same order as the numbers from value().
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKindHelper.id (), "DesignCriterionKind", new String[] { "EDK_AOPTIMAL", "EDK_DOPTIMAL", "EDK_EOPTIMAL", "EDK_UNSPECIFIED"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind value)
  {
    ostream.write_long (value.value ());
  }

}
