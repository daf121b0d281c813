/*
 * Marshals an OutputChannelRegularity as a single CORBA long, writing value() and reading it back
 * through from_int. Its enum TypeCode orders the names OCR_MONITOR_FINAL, OCR_MONITOR_MAJOR and
 * OCR_MONITOR_ALL, so they travel as 0, 1 and 2. The TypeCode is built on the first call to type()
 * and cached, and insert attaches it to the Any before loading the written long.
 */
package valviza.gPROMS.IExecutionOptionSpecificationPackage;

/**
 * Marshals OutputChannelRegularity as its ordinal in a CORBA long.
 */
abstract public class OutputChannelRegularityHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExecutionOptionSpecification/OutputChannelRegularity:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularityHelper.id (), "OutputChannelRegularity", new String[] { "OCR_MONITOR_FINAL", "OCR_MONITOR_MAJOR", "OCR_MONITOR_ALL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity read (org.omg.CORBA.portable.InputStream istream)
  {
    // This method reads the long with no range check and leaves the mapping to a member to
    // from_int.
    return valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity value)
  {
    ostream.write_long (value.value ());
  }

}
