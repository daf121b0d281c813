/*
 * Static helpers marshal ModelDistributionKind through CORBA streams and Any values. insert and
 * extract reuse write and read, and the synchronized type builds the enum TypeCode on first use.
 */
package valviza.gPROMS.IModelDistributionPackage;

/**
 * Marshals ModelDistributionKind as its ordinal in a CORBA long.
 */
abstract public class ModelDistributionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IModelDistribution/ModelDistributionKind:1.0";

  /**
   * The Any's TypeCode is set first, then the encoded bytes are loaded back with read_value, so
   * the Any carries both the type and the value.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // List order fixes the ordinals: MDK_DISCRETE is 0, MDK_CONTINUOUS 1 and MDK_ENUMERATED 2.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IModelDistributionPackage.ModelDistributionKindHelper.id (), "ModelDistributionKind", new String[] { "MDK_DISCRETE", "MDK_CONTINUOUS", "MDK_ENUMERATED"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  /**
   * Returns whatever from_int maps the long to; the Any or stream must hold a value written under
   * the same ordinal order.
   */
  public static valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind value)
  {
    ostream.write_long (value.value ());
  }

}
