/*
 * Marshals ControlValues unions to and from CORBA streams and Any values, and describes their
 * TypeCode. read decodes the discriminator, then only the branch it selects, and fills a fresh
 * union through the one-argument setters. write emits the discriminator, then the branch from the
 * matching getter, so the case numbers in both switches must agree. insert and extract route
 * through write and read, while type() builds the union TypeCode once and caches it.
 */
package valviza.gPROMS;

abstract public class ControlValuesHelper
{
  /**
   * Repository id used as the union TypeCode's id and returned by id().
   */
  private static String  _id = "IDL:valviza/gPROMS/ControlValues:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ControlValues that)
  {
    // Encodes into a scratch stream, then loads that encoding back into the Any under this
    // TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static valviza.gPROMS.ControlValues extract (org.omg.CORBA.Any a)
  {
    return read(a.create_input_stream());
  }

  /**
   * Built lazily on the first type() call; synchronized stops concurrent first calls from building
   * it twice.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static synchronized org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _disTypeCode0;
      _disTypeCode0 = valviza.gPROMS.TimeVariationKindHelper.type();
      // One member per branch, each pairing a discriminator label (packed into an Any) with the
      // branch name and its TypeCode.
      org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[3];
      org.omg.CORBA.Any _anyOf_members0;
      org.omg.CORBA.TypeCode _tcOf_members0;
      // A fresh Any per member keeps each label separate.
      _anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
      valviza.gPROMS.TimeVariationKindHelper.insert(_anyOf_members0,valviza.gPROMS.TimeVariationKind.TVK_TIME_INVARIANT);
      _tcOf_members0 = valviza.gPROMS.TypedQuantityHelper.type();
      _members0[0] = new org.omg.CORBA.UnionMember("InvariantValue",_anyOf_members0,_tcOf_members0,null);
      _anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
      valviza.gPROMS.TimeVariationKindHelper.insert(_anyOf_members0,valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_CONSTANT);
      _tcOf_members0 = valviza.gPROMS.TypedQuantityListHelper.type();
      _members0[1] = new org.omg.CORBA.UnionMember("PWConstantValues",_anyOf_members0,_tcOf_members0,null);
      _anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
      valviza.gPROMS.TimeVariationKindHelper.insert(_anyOf_members0,valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_LINEAR);
      _tcOf_members0 = valviza.gPROMS.LinearControlValuesHelper.type();
      _members0[2] = new org.omg.CORBA.UnionMember("PWLinearValues",_anyOf_members0,_tcOf_members0,null);
      __typeCode = org.omg.CORBA.ORB.init().create_union_tc(id(),"ControlValues",_disTypeCode0,_members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ControlValues read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.ControlValues value = new valviza.gPROMS.ControlValues();
    valviza.gPROMS.TimeVariationKind _dis0 = null;
    // The discriminator comes first in the stream; its integer value decides which branch encoding
    // follows.
    _dis0 = valviza.gPROMS.TimeVariationKindHelper.read(istream);
    switch (_dis0.value())
    {
    // The one-argument setter sets the discriminator itself, so _dis0 is used only to choose the
    // case.
    case 0:
      valviza.gPROMS.TypedQuantity _InvariantValue = null;
      _InvariantValue = valviza.gPROMS.TypedQuantityHelper.read(istream);
      value.InvariantValue(_InvariantValue);
      break;
    case 1:
      valviza.gPROMS.TypedQuantityList _PWConstantValues = null;
      _PWConstantValues = valviza.gPROMS.TypedQuantityListHelper.read(istream);
      value.PWConstantValues(_PWConstantValues);
      break;
    case 2:
      valviza.gPROMS.LinearControlValues _PWLinearValues = null;
      _PWLinearValues = valviza.gPROMS.LinearControlValuesHelper.read(istream);
      value.PWLinearValues(_PWLinearValues);
      break;
    // Any other label reads nothing more and returns a union with no branch set, whose
    // discriminator() and getters throw BAD_OPERATION.
    default:
      break;
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ControlValues value)
  {
    // discriminator() runs before anything is written, so an unset union throws BAD_OPERATION with
    // the stream untouched.
    valviza.gPROMS.TimeVariationKindHelper.write(ostream,value.discriminator());
    switch (value.discriminator().value())
    {
    // Case numbers mirror those in read, so a written union decodes back to the same branch.
    case 0:
      valviza.gPROMS.TypedQuantityHelper.write(ostream,value.InvariantValue());
      break;
    case 1:
      valviza.gPROMS.TypedQuantityListHelper.write(ostream,value.PWConstantValues());
      break;
    case 2:
      valviza.gPROMS.LinearControlValuesHelper.write(ostream,value.PWLinearValues());
      break;
    default:
      break;
    }
  }

}
