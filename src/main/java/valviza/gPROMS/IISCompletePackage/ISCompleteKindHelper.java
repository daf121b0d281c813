/*
 * Static helpers marshal ISCompleteKind to and from CORBA streams and Any values, with type lazily
 * creating the enum TypeCode that insert attaches before storing the encoded value.
 */
package valviza.gPROMS.IISCompletePackage;

/**
 * Marshals ISCompleteKind as its ordinal in a CORBA long.
 */
abstract public class ISCompleteKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISComplete/ISCompleteKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISCompletePackage.ISCompleteKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads straight from the Any's stream without checking its TypeCode against type(), so the
   * caller must already know the Any holds this enum.
   */
  public static valviza.gPROMS.IISCompletePackage.ISCompleteKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls build one TypeCode; later calls return the cached
   * one.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // With the single member ISCK_COMPLETE, the TypeCode describes only ordinal 0.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IISCompletePackage.ISCompleteKindHelper.id (), "ISCompleteKind", new String[] { "ISCK_COMPLETE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISCompletePackage.ISCompleteKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IISCompletePackage.ISCompleteKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISCompletePackage.ISCompleteKind value)
  {
    ostream.write_long (value.value ());
  }

}
