/*
 * Converts SimpleDistributionIndex values to and from CORBA streams and Any values, and builds the
 * union's TypeCode. write emits the discriminator and then only the payload of the selected
 * branch. read mirrors this: it reads the discriminator first, then reads the matching payload and
 * stores it through the one-argument setter, or calls _default for a kind that has no member.
 * type() builds the TypeCode the first time it is called and caches it in a static field. insert
 * and the Holder classes rely on that cached TypeCode.
 */
package valviza.gPROMS;

abstract public class SimpleDistributionIndexHelper
{
  /**
   * Repository id passed to create_union_tc as the union TypeCode's id.
   */
  private static String  _id = "IDL:valviza/gPROMS/SimpleDistributionIndex:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.SimpleDistributionIndex that)
  {
    // The value is marshalled into a fresh output stream and read back into the Any, so the Any
    // holds the encoded form together with the union TypeCode, not the Java object.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.SimpleDistributionIndex extract (org.omg.CORBA.Any a)
  {
    // Reads the Any's contents using this union's wire layout: discriminator first, then the
    // selected payload.
    return read (a.create_input_stream ());
  }

  /**
   * Null until the first type() call; because type() is synchronized, concurrent first calls build
   * it only once and later calls return the same instance.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _disTypeCode = valviza.gPROMS.SimpleIndexKindHelper.type ();
      // Four members, one for each kind that carries a payload; SIK_BLANK has no member, so no
      // label covers it.
      org.omg.CORBA.UnionMember[] _members = new org.omg.CORBA.UnionMember[4];
      // each member's label carries the discriminator value that selects it
      org.omg.CORBA.Any _label = org.omg.CORBA.ORB.init ().create_any ();
      valviza.gPROMS.SimpleIndexKindHelper.insert (_label, valviza.gPROMS.SimpleIndexKind.SIK_FIXED);
      _members[0] = new org.omg.CORBA.UnionMember (
            "Index",
            _label,
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long),
            null);
      _label = org.omg.CORBA.ORB.init ().create_any ();
      valviza.gPROMS.SimpleIndexKindHelper.insert (_label, valviza.gPROMS.SimpleIndexKind.SIK_RANGE);
      _members[1] = new org.omg.CORBA.UnionMember (
            "Range",
            _label,
            valviza.gPROMS.IntegerRangeHelper.type (),
            null);
      _label = org.omg.CORBA.ORB.init ().create_any ();
      valviza.gPROMS.SimpleIndexKindHelper.insert (_label, valviza.gPROMS.SimpleIndexKind.SIK_NAME_FIXED);
      _members[2] = new org.omg.CORBA.UnionMember (
            "NamedIndex",
            _label,
            org.omg.CORBA.ORB.init ().create_string_tc (0),
            null);
      _label = org.omg.CORBA.ORB.init ().create_any ();
      valviza.gPROMS.SimpleIndexKindHelper.insert (_label, valviza.gPROMS.SimpleIndexKind.SIK_NAME_RANGE);
      _members[3] = new org.omg.CORBA.UnionMember (
            "NamedRange",
            _label,
            valviza.gPROMS.NamedIndexRangeHelper.type (),
            null);
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (valviza.gPROMS.SimpleDistributionIndexHelper.id (), "SimpleDistributionIndex", _disTypeCode, _members);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.SimpleDistributionIndex read (org.omg.CORBA.portable.InputStream istream)
  {
      valviza.gPROMS.SimpleDistributionIndex value = new valviza.gPROMS.SimpleDistributionIndex ();
      valviza.gPROMS.SimpleIndexKind __discriminator = null;
      // The discriminator must be read before the payload, because it decides which payload type
      // follows on the stream.
      __discriminator = valviza.gPROMS.SimpleIndexKindHelper.read (istream);
      switch (__discriminator.value ())
      {
        case valviza.gPROMS.SimpleIndexKind._SIK_FIXED:
        {
          int extract_Index = 0;
          extract_Index = istream.read_long ();
          value.Index (extract_Index);
        }
        break;
        case valviza.gPROMS.SimpleIndexKind._SIK_RANGE:
        {
          valviza.gPROMS.IntegerRange extract_Range = null;
          extract_Range = valviza.gPROMS.IntegerRangeHelper.read (istream);
          value.Range (extract_Range);
        }
        break;
        case valviza.gPROMS.SimpleIndexKind._SIK_NAME_FIXED:
        {
          String extract_NamedIndex = null;
          extract_NamedIndex = istream.read_string ();
          value.NamedIndex (extract_NamedIndex);
        }
        break;
        case valviza.gPROMS.SimpleIndexKind._SIK_NAME_RANGE:
        {
          valviza.gPROMS.NamedIndexRange extract_NamedRange = null;
          extract_NamedRange = valviza.gPROMS.NamedIndexRangeHelper.read (istream);
          value.NamedRange (extract_NamedRange);
        }
        break;
        // Any kind without a member, e.g. SIK_BLANK, ends here; no payload is read, which matches
        // write emitting nothing after such a discriminator.
        default:
        value._default (__discriminator);
      }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.SimpleDistributionIndex value)
  {
    // discriminator() throws BAD_OPERATION on an uninitialized union before anything is written,
    // so no partial data reaches the stream.
    valviza.gPROMS.SimpleIndexKindHelper.write (ostream, value.discriminator ());
    switch (value.discriminator ().value ())
    {
      // Example: a union set with Index(7) is written as the SIK_FIXED discriminator followed by
      // the long 7.
      case valviza.gPROMS.SimpleIndexKind._SIK_FIXED:
      int _temp_Index = 0;
      _temp_Index = value.Index ();
      ostream.write_long (_temp_Index);
      break;
      case valviza.gPROMS.SimpleIndexKind._SIK_RANGE:
      valviza.gPROMS.IntegerRangeHelper.write (ostream, value.Range ());
      break;
      case valviza.gPROMS.SimpleIndexKind._SIK_NAME_FIXED:
      String _temp_NamedIndex = null;
      _temp_NamedIndex = value.NamedIndex ();
      ostream.write_string (_temp_NamedIndex);
      break;
      case valviza.gPROMS.SimpleIndexKind._SIK_NAME_RANGE:
      valviza.gPROMS.NamedIndexRangeHelper.write (ostream, value.NamedRange ());
      break;
      // Kinds without a member write nothing after the discriminator.
      default:
    }
  }

}
