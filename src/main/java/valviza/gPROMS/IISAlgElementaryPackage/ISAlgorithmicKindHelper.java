/*
 * Sends ISAlgorithmicKind as one long. write takes value(), and read rebuilds the constant through
 * from_int. insert and extract run those through an Any tagged with the enum TypeCode that type()
 * builds once.
 */
package valviza.gPROMS.IISAlgElementaryPackage;

/**
 * Marshals ISAlgorithmicKind as its ordinal in a CORBA long.
 */
abstract public class ISAlgorithmicKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISAlgElementary/ISAlgorithmicKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The names' positions must match the ints from value(). ISALGK_NONE is at 0, ISALGK_MOVE_TO
      // at 1 and ISALGK_JUMP_TO at 2, so a value() of 2 is written as long 2 and read back through
      // from_int(2).
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKindHelper.id (), "ISAlgorithmicKind", new String[] { "ISALGK_NONE", "ISALGK_MOVE_TO", "ISALGK_JUMP_TO"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Whatever long arrives is passed straight to from_int; no range check is made here.
    return valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind value)
  {
    ostream.write_long (value.value ());
  }

}
