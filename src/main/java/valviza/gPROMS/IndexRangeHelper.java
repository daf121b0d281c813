/*
 * Describes IndexRange as a CORBA union and moves it across streams and Any values. On the wire
 * the discriminator comes first, followed only by the active branch, so read must take them in
 * that order to choose the right branch helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;

public abstract class IndexRangeHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IndexRange:1.0";

  public static void insert (org.omg.CORBA.Any a, IndexRange that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IndexRange extract(
 org.omg.CORBA.Any a
 )
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Built once, under the lock, over the IndexRangeKind discriminator type. It has two members:
   * Range, labelled IRK_RANGE with the IntegerRange TypeCode, and NamedRange, labelled
   * IRK_NAME_RANGE with the NamedIndexRange TypeCode. Each label is carried in its own Any.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
      {
        org.omg.CORBA.TypeCode _disTypeCode0 = IndexRangeKindHelper.type ();
        org.omg.CORBA.UnionMember []_members0 = new org.omg.CORBA.UnionMember [2];
        org.omg.CORBA.TypeCode _tcOf_members0 = null;
        org.omg.CORBA.Any _anyOf_members0 = null;
        _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
        IndexRangeKindHelper.insert(_anyOf_members0, IndexRangeKind.IRK_RANGE);
        _tcOf_members0 = IntegerRangeHelper.type ();
        _members0[0] = new org.omg.CORBA.UnionMember (
          "Range",
          _anyOf_members0,
          _tcOf_members0,
          null
          );
        // A fresh Any is needed for the second label; inserting into the first one would change
        // the label that member 0 already holds.
        _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
        IndexRangeKindHelper.insert(_anyOf_members0, IndexRangeKind.IRK_NAME_RANGE);
        _tcOf_members0 = NamedIndexRangeHelper.type ();
        _members0[1] = new org.omg.CORBA.UnionMember (
          "NamedRange",
          _anyOf_members0,
          _tcOf_members0,
          null
          );
        __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (IndexRangeHelper.id (), "IndexRange", _disTypeCode0, _members0);
        }
    return __typeCode;
    }

  public static String id ()
  {
    return _id;
  }

  public static IndexRange read (org.omg.CORBA.portable.InputStream istream)
  {
    IndexRange new_one = new IndexRange ();
    IndexRangeKind __discriminator = null;
    __discriminator = IndexRangeKindHelper.read (istream);
    // For example, a discriminator of 1 reads a NamedIndexRange and stores it through NamedRange,
    // which sets the discriminator to IRK_NAME_RANGE again. Both kinds defined by IndexRangeKind
    // have a case.
    switch (__discriminator.value ())
      {
      case IndexRangeKind._IRK_RANGE:
        IntegerRange _tmp1 = null;
        _tmp1 = IntegerRangeHelper.read (istream);
        new_one.Range (_tmp1);
        break;
      case IndexRangeKind._IRK_NAME_RANGE:
        NamedIndexRange _tmp2 = null;
        _tmp2 = NamedIndexRangeHelper.read (istream);
        new_one.NamedRange (_tmp2);
        break;
        }
    return new_one;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IndexRange value)
  {
    // discriminator() throws BAD_OPERATION when no branch is set, so writing an empty union fails
    // before anything reaches the stream.
    IndexRangeKindHelper.write (ostream, value.discriminator ());
    switch (value.discriminator ().value ())
      {
      case IndexRangeKind._IRK_RANGE:
        IntegerRangeHelper.write (ostream, value.Range ());
        break;
      case IndexRangeKind._IRK_NAME_RANGE:
        NamedIndexRangeHelper.write (ostream, value.NamedRange ());
        break;
        }
  }

}
