/*
 * Encodes FixedElementIndex as a two-branch union: the ElementIndexKind discriminator, then either
 * a CORBA long for the numeric branch or a string for the named one. read rebuilds the object
 * through the branch's one-argument setter. write takes the discriminator and branch value through
 * the getters, so an uninitialized object throws BAD_OPERATION. insert and extract apply this
 * encoding to an Any, and type() builds the union TypeCode once and caches it.
 */
package valviza.gPROMS;

public abstract class FixedElementIndexHelper {
  private static String _id = "IDL:valviza/gPROMS/FixedElementIndex:1.0";
  
  public static void insert(org.omg.CORBA.Any a, FixedElementIndex that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static FixedElementIndex extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }
  
  private static org.omg.CORBA.TypeCode __typeCode = null;
  
  public static synchronized org.omg.CORBA.TypeCode type() {
    if (__typeCode == null)
    {
      
      org.omg.CORBA.TypeCode disc_type_code = ElementIndexKindHelper.type();
      
      //create an array of member TypeCodes
      org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[2];
      
      org.omg.CORBA.Any memberAny = org.omg.CORBA.ORB.init().create_any();
      
      //EIK_FIXED
      ElementIndexKindHelper.insert(memberAny, ElementIndexKind.EIK_FIXED);
      
      // A CORBA long is 32 bits and maps to Java int, matching the Index field.
      org.omg.CORBA.TypeCode _tcOf_members_0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
      members[0] = new org.omg.CORBA.UnionMember("Index", memberAny, _tcOf_members_0, null);
      
      memberAny = org.omg.CORBA.ORB.init().create_any();
      
      //EIK_NAME_FIXED
      ElementIndexKindHelper.insert(memberAny, ElementIndexKind.EIK_NAME_FIXED);
      
      // A bound of 0 leaves the string length unlimited.
      org.omg.CORBA.TypeCode _tcOf_members_1 = org.omg.CORBA.ORB.init().create_string_tc(0);
      members[1] = new org.omg.CORBA.UnionMember("NamedIndex", memberAny, _tcOf_members_1, null);
      
      __typeCode = org.omg.CORBA.ORB.init().create_union_tc(id(), "FixedElementIndex", disc_type_code, members);
    }
    return __typeCode;
  }
  
  public static String id() {
    return _id;
  }
  
  public static FixedElementIndex read(org.omg.CORBA.portable.InputStream istream) {
    FixedElementIndex value = new FixedElementIndex();
    ElementIndexKind _dis = null;
    _dis = ElementIndexKindHelper.read(istream);
    // There is no default case. An unrecognised discriminator value returns an object on which no
    // setter ran, so its getters throw BAD_OPERATION.
    switch (_dis.value()) {
      case 0:
      {
        int _Index = 0;
        _Index = istream.read_long();
        value.Index(_Index);
      }
      break;
      case 1:
      {
        String _NamedIndex = null;
        _NamedIndex = istream.read_string();
        value.NamedIndex(_NamedIndex);
      }
      break;
    }
    return value;
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, FixedElementIndex value) {
    ElementIndexKindHelper.write(ostream, value.discriminator());
    // Each case's getter matches the discriminator just written, so the branch value follows its
    // label on the stream.
    switch (value.discriminator().value()) {
      case 0:
      {
        ostream.write_long(value.Index());
      }
      break;
      case 1:
      {
        ostream.write_string(value.NamedIndex());
      }
      break;
    }
  }
}
