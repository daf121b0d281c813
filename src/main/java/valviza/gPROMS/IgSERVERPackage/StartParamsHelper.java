/*
 * Converts StartParams values to and from CORBA streams and Any containers, and describes them
 * with a struct TypeCode. read and write handle seven fields in one fixed order (long, string,
 * long, long, long, string, string), and that order is the encoded layout, so both methods must
 * change together and must match the members listed in type(). insert writes the value to a
 * scratch output stream, then loads the Any from the matching input stream under type(). extract
 * reads the fields back from the Any's input stream.
 */
package valviza.gPROMS.IgSERVERPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

abstract public class StartParamsHelper {
    private static String type_id = "IDL:valviza/gPROMS/IgSERVER/StartParams:1.0";

    public static void insert(final Any any, final StartParams that) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static StartParams extract(final Any any) {
        return read(any.create_input_stream());
    }

    /**
     * Built on the first call to type() and reused by every later call.
     */
    private static TypeCode typeCode = null;

    private static boolean active = false; // recursion avoidance

    public static synchronized TypeCode type() {
        if (typeCode == null) {
            synchronized (TypeCode.class) {
                if (typeCode == null) {
                    // Only reached if building the members calls back into type() on the same
                    // thread; that caller gets a recursive TypeCode by repository id instead of
                    // looping.
                    if (active) {
                        return ORB.init().create_recursive_tc(id());
                    }
                    active = true;
                    final StructMember[] _members = new StructMember[7];
                    TypeCode _tcOf_members = null;

                    _tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members[0] = new StructMember("m_Flags", _tcOf_members, null);
                    // A bound of 0 gives an unbounded CORBA string TypeCode, and the same holds
                    // for the other two string members.
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[1] = new StructMember("m_LicenseType", _tcOf_members, null);
                    _tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members[2] = new StructMember("m_LicenseID", _tcOf_members, null);
                    _tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members[3] = new StructMember("m_LicenseSubType", _tcOf_members, null);
                    _tcOf_members = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members[4] = new StructMember("m_QueueCapacity", _tcOf_members, null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[5] = new StructMember("m_WorkingDir", _tcOf_members, null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[6] = new StructMember("m_MessageConsumer", _tcOf_members, null);
                    // The member order here must stay the same as the field order in read and
                    // write.
                    typeCode = ORB.init().create_struct_tc(StartParamsHelper.id(), "StartParams", _members);
                    active = false;
                }
            }
        }
        return typeCode;
    }

    public static String id() {
        return type_id;
    }

    /**
     * Each read call consumes the next field, so the stream must have been written in exactly the
     * order write uses, or the fields come back shifted.
     */
    public static StartParams read(final org.omg.CORBA.portable.InputStream istream) {
        final StartParams value = new StartParams();
        value.m_Flags = istream.read_long();
        value.m_LicenseType = istream.read_string();
        value.m_LicenseID = istream.read_long();
        value.m_LicenseSubType = istream.read_long();
        value.m_QueueCapacity = istream.read_long();
        value.m_WorkingDir = istream.read_string();
        value.m_MessageConsumer = istream.read_string();
        return value;
    }

    public static void write(final org.omg.CORBA.portable.OutputStream ostream, final StartParams value) {
        ostream.write_long(value.m_Flags);
        ostream.write_string(value.m_LicenseType);
        ostream.write_long(value.m_LicenseID);
        ostream.write_long(value.m_LicenseSubType);
        ostream.write_long(value.m_QueueCapacity);
        ostream.write_string(value.m_WorkingDir);
        ostream.write_string(value.m_MessageConsumer);
    }
}
