/*
 * Converts the ParseProblemType struct to and from CORBA streams and Any values, and describes it
 * with a struct TypeCode of eight fields. write and read go through the fields in the same order.
 * insert pushes a value through write into a fresh stream and loads that stream back into the Any;
 * extract and the holder both rely on read. The TypeCode is built on the first call to type and
 * cached in a static field, which insert and the holder then share.
 */
package valviza.gPROMS;

abstract public class ParseProblemTypeHelper
{
    /**
     * Repository id that names this struct in its TypeCode and that id returns.
     */
    private static String  _id = "IDL:valviza/gPROMS/ParseProblemType:1.0";

    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ParseProblemType that)
    {
        // The Any's type is set before read_value so the bytes are decoded as this struct; the
        // value goes through a separate stream because write needs an OutputStream, not the Any
        // itself.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static valviza.gPROMS.ParseProblemType extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached TypeCode, null until type first completes; __active marks that a build is in
     * progress.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // If type is entered again while the struct TypeCode is still being built, a
                    // recursive TypeCode naming this id is returned instead of starting a second
                    // build.
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Eight members, listed in the order that write and read handle the fields;
                    // the member order here must stay in step with the stream order.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [8];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = valviza.gPROMS.ParsingProblemKindHelper.type ();
                    _members0[0] = new org.omg.CORBA.StructMember (
                            "m_Kind",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[1] = new org.omg.CORBA.StructMember (
                            "m_LineNumber",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[2] = new org.omg.CORBA.StructMember (
                            "m_ColumnNumber",
                            _tcOf_members0,
                            null);
                    // A bound of 0 makes the string members unbounded.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
                    _members0[3] = new org.omg.CORBA.StructMember (
                            "m_EntityName",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
                    _members0[4] = new org.omg.CORBA.StructMember (
                            "m_EntityType",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[5] = new org.omg.CORBA.StructMember (
                            "m_EntityLineNumber",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                    _members0[6] = new org.omg.CORBA.StructMember (
                            "m_Locked",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
                    _members0[7] = new org.omg.CORBA.StructMember (
                            "m_Message",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.ParseProblemTypeHelper.id (),"ParseProblemType",_members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static valviza.gPROMS.ParseProblemType read (org.omg.CORBA.portable.InputStream istream)
    {
        // Fields are read in the exact order write emits them: kind, line, column, entity name,
        // entity type, entity line, locked flag, message. Reordering only one of the two methods
        // would misread every later field.
        valviza.gPROMS.ParseProblemType value = new valviza.gPROMS.ParseProblemType ();
        value.m_Kind = valviza.gPROMS.ParsingProblemKindHelper.read (istream);
        value.m_LineNumber = istream.read_long ();
        value.m_ColumnNumber = istream.read_long ();
        value.m_EntityName = istream.read_string ();
        value.m_EntityType = istream.read_string ();
        value.m_EntityLineNumber = istream.read_long ();
        value.m_Locked = istream.read_boolean ();
        value.m_Message = istream.read_string ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ParseProblemType value)
    {
        valviza.gPROMS.ParsingProblemKindHelper.write (ostream, value.m_Kind);
        ostream.write_long (value.m_LineNumber);
        ostream.write_long (value.m_ColumnNumber);
        ostream.write_string (value.m_EntityName);
        ostream.write_string (value.m_EntityType);
        ostream.write_long (value.m_EntityLineNumber);
        ostream.write_boolean (value.m_Locked);
        ostream.write_string (value.m_Message);
    }

}
