/*
 * Static helpers marshal ModelParameterKind through CORBA streams and Any values. write and read
 * carry the ordinal, insert and extract wrap those for an Any, and type supplies the lazily built
 * TypeCode.
 */
package valviza.gPROMS.IModelParameterPackage;

/**
 * Marshals ModelParameterKind as its ordinal in a CORBA long.
 */
abstract public class ModelParameterKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IModelParameter/ModelParameterKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelParameterPackage.ModelParameterKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelParameterPackage.ModelParameterKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that simultaneous first calls create one TypeCode and every later call returns
   * that cached instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Six names in ordinal order, from MPK_INTEGER at 0 to MPK_FOREIGN_OBJECT at 5; MPK_LOGICAL
      // is 3.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IModelParameterPackage.ModelParameterKindHelper.id (), "ModelParameterKind", new String[] { "MPK_INTEGER", "MPK_REAL", "MPK_VALUE_TYPE", "MPK_LOGICAL", "MPK_ORDERED_SET", "MPK_FOREIGN_OBJECT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelParameterPackage.ModelParameterKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IModelParameterPackage.ModelParameterKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelParameterPackage.ModelParameterKind value)
  {
    // Writes value() as a single CORBA long; read reverses this with from_int.
    ostream.write_long (value.value ());
  }

}
