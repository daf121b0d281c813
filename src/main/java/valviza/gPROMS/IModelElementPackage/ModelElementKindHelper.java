/*
 * Static helpers marshal ModelElementKind through CORBA streams and Any values, with type caching
 * the enum TypeCode that insert attaches to each Any.
 */
package valviza.gPROMS.IModelElementPackage;

/**
 * Marshals ModelElementKind as its ordinal in a CORBA long.
 */
abstract public class ModelElementKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IModelElement/ModelElementKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelElementPackage.ModelElementKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * No TypeCode check is made before reading, so the Any must already hold this enum.
   */
  public static valviza.gPROMS.IModelElementPackage.ModelElementKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Eight names in ordinal order: MEK_PARAMETER is 0, MEK_VARIABLE is 4 and MEK_ENUMERATOR is
      // 7.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IModelElementPackage.ModelElementKindHelper.id (), "ModelElementKind", new String[] { "MEK_PARAMETER", "MEK_DISTRIBUTION_DOMAIN", "MEK_UNIT", "MEK_PORT", "MEK_VARIABLE", "MEK_STREAM", "MEK_SELECTOR", "MEK_ENUMERATOR"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelElementPackage.ModelElementKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IModelElementPackage.ModelElementKind.from_int (istream.read_long ());
  }

  /**
   * Only the ordinal travels, as one CORBA long, so both ends need the same member order.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelElementPackage.ModelElementKind value)
  {
    ostream.write_long (value.value ());
  }

}
