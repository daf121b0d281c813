/*
 * Moves DistributionDomainLimitKind values through CORBA streams and Any containers as one long,
 * and builds its three-label enum TypeCode on the first call. read and write are the only encoding
 * steps, and insert, extract and type() are built around them.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

/**
 * Marshals DistributionDomainLimitKind as its ordinal in a CORBA long.
 */
abstract public class DistributionDomainLimitKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionLeafNode/DistributionDomainLimitKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Position sets the wire value: DLK_CLOSED is 0, DLK_OPEN_LEFT is 1 and DLK_OPEN_RIGHT is 2,
      // matching the longs that pass through value() and from_int.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKindHelper.id (), "DistributionDomainLimitKind", new String[] { "DLK_CLOSED", "DLK_OPEN_LEFT", "DLK_OPEN_RIGHT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // No range check happens here; the long goes straight to from_int.
    return valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind value)
  {
    // Only the numeric value is written, so the receiver needs this same label order to decode it.
    ostream.write_long (value.value ());
  }

}
