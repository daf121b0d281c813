/*
 * Encodes EntitySearchKind as a single CORBA long, from value() on write and through from_int on
 * read. The Any helpers use the same encoding. type() lazily builds the enum TypeCode with its two
 * labels in wire order.
 */
package valviza.gPROMS.ISimpleModelEntityPackage;

/**
 * Marshals EntitySearchKind as its ordinal in a CORBA long.
 */
abstract public class EntitySearchKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISimpleModelEntity/EntitySearchKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Under CORBA enum rules, 0 on the wire means ESK_ASSIGNMENT and 1 means ESK_CONSTRAINT.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKindHelper.id (), "EntitySearchKind", new String[] { "ESK_ASSIGNMENT", "ESK_CONSTRAINT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Consumes exactly one long. Turning it into a constant is entirely up to from_int.
    return valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISimpleModelEntityPackage.EntitySearchKind value)
  {
    // Writes the enum's int value as a single long.
    ostream.write_long (value.value ());
  }

}
