/*
 * Marshals the EndPointConstraintValues union. write sends the EndPointKind tag first, then only
 * the field for that tag: a double for EPK_EQUALITY or a RealRange for EPK_INEQUALITY. read
 * consumes the same sequence and rebuilds the union through its one-argument setters. The union
 * TypeCode is built once on demand from the tag's TypeCode and two members, and insert and extract
 * route Any values through write and read.
 */
package valviza.gPROMS;

public abstract class EndPointConstraintValuesHelper
{
  private static String  _id = "IDL:valviza/gPROMS/EndPointConstraintValues:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.EndPointConstraintValues that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.EndPointConstraintValues extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Return the valviza.gPROMS.EndPointConstraintValues TypeCode
   */
  public static synchronized org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The discriminator TypeCode is taken from EndPointKindHelper, so the union's tag is
      // described exactly as the standalone enum is.
      org.omg.CORBA.TypeCode _disTc = EndPointKindHelper.type ();
      org.omg.CORBA.UnionMember[] _members = new org.omg.CORBA.UnionMember [2];

      // Each member's label is an Any holding the tag value that selects it: Value is labelled
      // EPK_EQUALITY with the double type, and Bounds is labelled EPK_INEQUALITY with RealRange's
      // TypeCode.
      org.omg.CORBA.Any _anyOf_0 = org.omg.CORBA.ORB.init ().create_any ();
      EndPointKindHelper.insert (_anyOf_0, valviza.gPROMS.EndPointKind.EPK_EQUALITY);
      org.omg.CORBA.TypeCode _tcOf_anyOf_0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
      _members[0] = new org.omg.CORBA.UnionMember ("Value", _anyOf_0, _tcOf_anyOf_0, null);
      org.omg.CORBA.Any _anyOf_1 = org.omg.CORBA.ORB.init ().create_any ();
      EndPointKindHelper.insert (_anyOf_1, valviza.gPROMS.EndPointKind.EPK_INEQUALITY);
      org.omg.CORBA.TypeCode _tcOf_anyOf_1 = RealRangeHelper.type ();
      _members[1] = new org.omg.CORBA.UnionMember ("Bounds", _anyOf_1, _tcOf_anyOf_1, null);
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (id (), "EndPointConstraintValues", _disTc, _members);
    }
    return __typeCode;
  }

  /**
   * Return the valviza.gPROMS.EndPointConstraintValues IDL ID
   */
  public static String id ()
  {
    return _id;
  }

  /**
   * Read valviza.gPROMS.EndPointConstraintValues from a marshalled stream
   */
  public static valviza.gPROMS.EndPointConstraintValues read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.EndPointConstraintValues result = new valviza.gPROMS.EndPointConstraintValues ();
    valviza.gPROMS.EndPointKind discriminator = null;
    discriminator = valviza.gPROMS.EndPointKindHelper.read (istream);
    // An undefined tag code never reaches this switch, because from_int throws BAD_PARAM first;
    // each of the two valid codes has its own case.
    switch (discriminator.value())
    {
      case valviza.gPROMS.EndPointKind._EPK_EQUALITY:
		{
	double d = 0;
	d = istream.read_double ();
	result.Value (d);
	break;
      }	case valviza.gPROMS.EndPointKind._EPK_INEQUALITY:
      {
        valviza.gPROMS.RealRange r = null;
	r = valviza.gPROMS.RealRangeHelper.read (istream);
	result.Bounds (r);
	break;
      }    }
    return result;
  }

  /**
   * Write valviza.gPROMS.EndPointConstraintValues into a marshalled stream
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.EndPointConstraintValues value)
  {
    // discriminator() is called before anything is written, so a union that was never set throws
    // BAD_OPERATION and leaves the stream untouched.
    valviza.gPROMS.EndPointKindHelper.write (ostream, value.discriminator ());
    switch (value.discriminator ().value ())
    {
      case valviza.gPROMS.EndPointKind._EPK_EQUALITY:
      {
        ostream.write_double (value.Value());
      break;
      }
      case valviza.gPROMS.EndPointKind._EPK_INEQUALITY:
      {
        valviza.gPROMS.RealRangeHelper.write (ostream, value.Bounds());
      break;
      }
    }
  } // write

} // class EndPointConstraintValuesHelper
