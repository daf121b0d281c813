/*
 * Gives FixedElementIndex arrays a second IDL name. read and write pass straight to
 * FixedElementIndexListHelper, so the bytes on the wire are identical; only type() differs, by
 * wrapping that list's TypeCode in an alias with this repository id. insert therefore tags an Any
 * as SOS1Quantity while storing the same data a FixedElementIndexList would.
 */
package valviza.gPROMS;

/**
 * SOS1Quantity is an IDL alias of FixedElementIndexList and is marshalled the same way.
 */
abstract public class SOS1QuantityHelper
{
  private static String  _id = "IDL:valviza/gPROMS/SOS1Quantity:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.FixedElementIndex[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.FixedElementIndex[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = valviza.gPROMS.FixedElementIndexListHelper.type ();
      // Only an alias is added on top of the list's TypeCode, with no further sequence level.
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.SOS1QuantityHelper.id (), "SOS1Quantity", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.FixedElementIndex[] read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.FixedElementIndexListHelper.read (istream);
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.FixedElementIndex[] value)
  {
    valviza.gPROMS.FixedElementIndexListHelper.write (ostream, value);
  }

}
