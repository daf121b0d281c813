/*
 * Static helpers marshal IntrinsicTaskSpecKind through CORBA streams and Any values. insert and
 * extract route through write and read, and type caches the enum TypeCode after its first call.
 */
package valviza.gPROMS.IModelUnitPackage;

/**
 * Marshals IntrinsicTaskSpecKind as its ordinal in a CORBA long.
 */
abstract public class IntrinsicTaskSpecKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IModelUnit/IntrinsicTaskSpecKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads from the Any's own input stream with no TypeCode comparison, so callers must know that
   * the Any holds this enum.
   */
  public static valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Three names in ordinal order: ITS_NONE is 0, ITS_ON 1 and ITS_OFF 2.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKindHelper.id (), "IntrinsicTaskSpecKind", new String[] { "ITS_NONE", "ITS_ON", "ITS_OFF"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind value)
  {
    // Sends only the ordinal as a CORBA long; the name strings stay in the TypeCode.
    ostream.write_long (value.value ());
  }

}
