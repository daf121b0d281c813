/*
 * Converts MonitorTaskKind values to and from CORBA streams and Any containers. On the wire the
 * value is a single long holding the value's ordinal. insert and extract go through the same write
 * and read pair. The enum TypeCode is built on first use and cached; its member order must match
 * the ordinals that value() and from_int use.
 */
package valviza.gPROMS.IMonitorTaskPackage;

/**
 * Marshals MonitorTaskKind as its ordinal in a CORBA long.
 */
abstract public class MonitorTaskKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IMonitorTask/MonitorTaskKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The TypeCode is set on the Any before read_value, so the scratch bytes are loaded back as
    // this enum.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Member order fixes the ordinals: MTK_ON is 0, MTK_OFF is 1 and MTK_FREQUENCY is 2.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKindHelper.id (), "MonitorTaskKind", new String[] { "MTK_ON", "MTK_OFF", "MTK_FREQUENCY"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind value)
  {
    ostream.write_long (value.value ());
  }

}
