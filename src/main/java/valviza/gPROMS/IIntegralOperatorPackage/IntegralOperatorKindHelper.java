/*
 * Static helpers marshal IntegralOperatorKind through CORBA streams and Any values. write and read
 * carry the ordinal, insert and extract wrap them for an Any, and type supplies the cached
 * TypeCode.
 */
package valviza.gPROMS.IIntegralOperatorPackage;

/**
 * Marshals IntegralOperatorKind as its ordinal in a CORBA long.
 */
abstract public class IntegralOperatorKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IIntegralOperator/IntegralOperatorKind:1.0";

  /**
   * Sets the Any's TypeCode before writing, then read_value copies the written bytes into the Any
   * so that extract can later read them back.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // ORB.init() with no arguments gives the singleton ORB, which is enough to build TypeCodes;
      // IOK_SIMPLE is ordinal 0 and IOK_EACH is 2.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKindHelper.id (), "IntegralOperatorKind", new String[] { "IOK_SIMPLE", "IOK_DISTRIBUTED", "IOK_EACH"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind value)
  {
    ostream.write_long (value.value ());
  }

}
