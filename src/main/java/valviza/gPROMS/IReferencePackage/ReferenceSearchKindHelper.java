/*
 * Converts ReferenceSearchKind values to and from CORBA streams and Any containers, sending each
 * value's ordinal as a long. insert writes through write and stores the bytes in the Any under the
 * enum TypeCode. extract and read decode the long with from_int. The TypeCode is created once and
 * then cached.
 */
package valviza.gPROMS.IReferencePackage;

/**
 * Marshals ReferenceSearchKind as its ordinal in a CORBA long.
 */
abstract public class ReferenceSearchKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IReference/ReferenceSearchKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IReferencePackage.ReferenceSearchKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IReferencePackage.ReferenceSearchKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The enum has a single member, RSK_CONSTRAINT, with ordinal 0, so write emits that ordinal
      // for it.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IReferencePackage.ReferenceSearchKindHelper.id (), "ReferenceSearchKind", new String[] { "RSK_CONSTRAINT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IReferencePackage.ReferenceSearchKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IReferencePackage.ReferenceSearchKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IReferencePackage.ReferenceSearchKind value)
  {
    ostream.write_long (value.value ());
  }

}
