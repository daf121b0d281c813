/*
 * Converts InteriorPointConstraintValues to and from CORBA streams and Any values. The wire form
 * is the boolean discriminator followed by either a RealRangeList sequence (true) or a single
 * RealRange (false); read and write mirror that order, and type() builds the matching union type
 * code once and caches it.
 */
package valviza.gPROMS;

/** Union holding either a list of varying bounds (discriminator true) or a single non-varying bound (discriminator false).*/
abstract public class InteriorPointConstraintValuesHelper
{
  private static String  _id = "IDL:valviza/gPROMS/InteriorPointConstraintValues:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.InteriorPointConstraintValues that)
  {
    // Writes the value into a stream made by the Any, then loads those bytes back into the Any
    // together with the union type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.InteriorPointConstraintValues extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Synchronized so concurrent first calls build the cached type code only once; later calls
   * return the same object.
   */
  public synchronized static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        // Union labels: true selects VaryingBounds, false selects NonVaryingBounds
        org.omg.CORBA.Any _varyingLabel = org.omg.CORBA.ORB.init ().create_any ();
        _varyingLabel.insert_boolean (true);
        org.omg.CORBA.Any _nonVaryingLabel = org.omg.CORBA.ORB.init ().create_any ();
        _nonVaryingLabel.insert_boolean (false);
        // A sequence bound of 0 makes the varying-bounds list unbounded, wrapped in the
        // RealRangeList alias.
        __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (valviza.gPROMS.InteriorPointConstraintValuesHelper.id (), "InteriorPointConstraintValues", org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean), new org.omg.CORBA.UnionMember [] {new org.omg.CORBA.UnionMember ("VaryingBounds", _varyingLabel, org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.RealRangeListHelper.id (), "RealRangeList", org.omg.CORBA.ORB.init ().create_sequence_tc (0, valviza.gPROMS.RealRangeHelper.type ())), null),
            new org.omg.CORBA.UnionMember ("NonVaryingBounds", _nonVaryingLabel, valviza.gPROMS.RealRangeHelper.type (), null)});
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.InteriorPointConstraintValues read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.InteriorPointConstraintValues value = new valviza.gPROMS.InteriorPointConstraintValues ();
    boolean _dis = false;
    _dis = istream.read_boolean ();
    if (_dis)
    {
        valviza.gPROMS.RealRange[] _VaryingBounds = null;
        _VaryingBounds = valviza.gPROMS.RealRangeListHelper.read (istream);
        // Uses the two-argument setter so the discriminator read from the stream is kept; _dis is
        // true here, so the check passes.
        value.VaryingBounds (_dis, _VaryingBounds);
    }
    else
    {
        valviza.gPROMS.RealRange _NonVaryingBounds = null;
        _NonVaryingBounds = valviza.gPROMS.RealRangeHelper.read (istream);
        value.NonVaryingBounds (_dis, _NonVaryingBounds);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.InteriorPointConstraintValues value)
  {
    // discriminator() is evaluated before anything is written, so an unset union throws
    // BAD_OPERATION with the stream untouched.
    ostream.write_boolean (value.discriminator ());
    if (value.discriminator ())
    {
        valviza.gPROMS.RealRangeListHelper.write (ostream, value.VaryingBounds ());
    }
    else
    {
        valviza.gPROMS.RealRangeHelper.write (ostream, value.NonVaryingBounds ());
    }
  }

}
