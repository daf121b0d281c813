/*
 * Converts ExperimentControlValues to and from the CORBA stream format and describes it with a
 * union TypeCode. write sends the discriminator first and then only the active branch. read reads
 * the discriminator, then the matching branch, and stores it through that branch's one-argument
 * setter. insert and extract apply the same encoding to an Any, and type() builds the TypeCode
 * once and caches it for all later calls.
 */
package valviza.gPROMS;

public abstract class ExperimentControlValuesHelper
{

  private static String _id = "IDL:valviza/gPROMS/ExperimentControlValues:1.0";
  
  public static void insert(org.omg.CORBA.Any a, ExperimentControlValues that) 
  {
    // The value is written to a stream made by the Any itself. read_value then loads those bytes
    // into the Any under the union TypeCode. If the value has no branch set, write throws
    // BAD_OPERATION before read_value runs.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }
  
  public static ExperimentControlValues extract(org.omg.CORBA.Any a) 
  {
    return read(a.create_input_stream());
  }
  
  /**
   * Stays null until the first type() call; because type() is synchronized, concurrent first calls
   * build it only once.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  
  public static synchronized org.omg.CORBA.TypeCode type() 
  {
    if (__typeCode == null)
    {
      
      org.omg.CORBA.TypeCode disc_type_code = TimeVariationKindHelper.type();
      
      //create an array of member TypeCodes
      org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[3];
      
      // Each member gets a fresh Any holding the discriminator label that selects it. Reusing one
      // Any would overwrite the label already handed to the earlier UnionMember.
      org.omg.CORBA.Any memberAny = org.omg.CORBA.ORB.init().create_any();
      
      //TVK_TIME_INVARIANT
      TimeVariationKindHelper.insert(memberAny, TimeVariationKind.TVK_TIME_INVARIANT);
      
      org.omg.CORBA.TypeCode _tcOf_members_0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
      members[0] = new org.omg.CORBA.UnionMember("TimeInvariantValue", memberAny, _tcOf_members_0, null);
      
      memberAny = org.omg.CORBA.ORB.init().create_any();
      
      //TVK_PIECEWISE_CONSTANT
      TimeVariationKindHelper.insert(memberAny, TimeVariationKind.TVK_PIECEWISE_CONSTANT);
      
      org.omg.CORBA.TypeCode _tcOf_members_1 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
      // A bound of 0 makes the sequence unbounded. The alias then gives it the RealValueList name,
      // so the member's TypeCode carries that type's repository id instead of a bare sequence of
      // double.
      _tcOf_members_1 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members_1);
      _tcOf_members_1 = org.omg.CORBA.ORB.init().create_alias_tc(RealValueListHelper.id(), "RealValueList", _tcOf_members_1);
      members[1] = new org.omg.CORBA.UnionMember("PiecewiseConstantValues", memberAny, _tcOf_members_1, null);
      
      memberAny = org.omg.CORBA.ORB.init().create_any();
      
      //TVK_PIECEWISE_LINEAR
      TimeVariationKindHelper.insert(memberAny, TimeVariationKind.TVK_PIECEWISE_LINEAR);
      
      org.omg.CORBA.TypeCode _tcOf_members_2 = SimpleRealLineHelper.type();
      // The same pattern as the second member, applied to SimpleRealLine: an unbounded sequence
      // aliased as SimpleRealLineList.
      _tcOf_members_2 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members_2);
      _tcOf_members_2 = org.omg.CORBA.ORB.init().create_alias_tc(SimpleRealLineListHelper.id(), "SimpleRealLineList", _tcOf_members_2);
      members[2] = new org.omg.CORBA.UnionMember("PiecewiseLinearValues", memberAny, _tcOf_members_2, null);
      
      // The member order here, double then RealValueList then SimpleRealLineList, matches cases 0,
      // 1 and 2 in read and write.
      __typeCode = org.omg.CORBA.ORB.init().create_union_tc(id(), "ExperimentControlValues", disc_type_code, members);
    }
    return __typeCode;
  }
  
  public static String id() {
    return _id;
  }
  
  public static ExperimentControlValues read(org.omg.CORBA.portable.InputStream istream) {
    ExperimentControlValues value = new ExperimentControlValues();
    TimeVariationKind _dis = null;
    _dis = TimeVariationKindHelper.read(istream);
    // For example, a discriminator whose value() is 1 reads a RealValueList and stores it with
    // PiecewiseConstantValues(double[]). That setter also sets the discriminator and clears the
    // uninitialized flag.
    switch (_dis.value()) {
      case 0:
      {
        double _TimeInvariantValue = 0;
        _TimeInvariantValue = istream.read_double();
        value.TimeInvariantValue(_TimeInvariantValue);
      }
      break;
      case 1:
      {
        double[] _PiecewiseConstantValues = null;
        _PiecewiseConstantValues = RealValueListHelper.read(istream);
        value.PiecewiseConstantValues(_PiecewiseConstantValues);
      }
      break;
      case 2:
      {
        SimpleRealLine[] _PiecewiseLinearValues = null;
        _PiecewiseLinearValues = SimpleRealLineListHelper.read(istream);
        value.PiecewiseLinearValues(_PiecewiseLinearValues);
      }
      break;
      // For any other discriminator value, no setter runs. The returned object stays
      // uninitialized, so its discriminator() and getters throw BAD_OPERATION.
      default:
      break;
    }
    return value;
  }
  
  public static void write(org.omg.CORBA.portable.OutputStream ostream, ExperimentControlValues value) {
    // discriminator() throws BAD_OPERATION for an object no setter has touched, so nothing reaches
    // the stream. A null value also fails at this call.
    TimeVariationKindHelper.write(ostream, value.discriminator());
    // The getter in each case checks against the same discriminator just written, so it does not
    // throw, and the branch data follows its label.
    switch (value.discriminator().value()) {
      case 0:
      {
        ostream.write_double(value.TimeInvariantValue());
      }
      break;
      case 1:
      {
        RealValueListHelper.write(ostream, value.PiecewiseConstantValues());
      }
      break;
      case 2:
      {
        SimpleRealLineListHelper.write(ostream, value.PiecewiseLinearValues());
      }
      break;
    }
  }
}
