/*
 * Static helpers marshal PortDirectionKind through CORBA streams and Any values, with insert and
 * extract built on write and read, and type building the enum TypeCode once.
 */
package valviza.gPROMS.IModelPortPackage;

/**
 * Marshals PortDirectionKind as its ordinal in a CORBA long.
 */
abstract public class PortDirectionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IModelPort/PortDirectionKind:1.0";

  /**
   * Encodes into a temporary output stream, then copies those bytes into the Any with read_value
   * under this TypeCode.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelPortPackage.PortDirectionKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelPortPackage.PortDirectionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Ordinals follow list order: PDK_UNDEFINED is 0, PDK_INLET 1, PDK_OUTLET 2 and
      // PDK_BIDIRECTIONAL 3.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IModelPortPackage.PortDirectionKindHelper.id (), "PortDirectionKind", new String[] { "PDK_UNDEFINED", "PDK_INLET", "PDK_OUTLET", "PDK_BIDIRECTIONAL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelPortPackage.PortDirectionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Decodes the CORBA long and maps it back through from_int.
    return valviza.gPROMS.IModelPortPackage.PortDirectionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelPortPackage.PortDirectionKind value)
  {
    ostream.write_long (value.value ());
  }

}
