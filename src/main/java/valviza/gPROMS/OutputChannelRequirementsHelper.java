/*
 * Converts OutputChannelRequirements to and from CORBA streams and Any values, and builds its
 * TypeCode. read and write walk the same four fields in the same order: mode,
 * ocInitialisationStrings, monitorPatterns, monitorInterval; changing one order without the other
 * would misalign every value after it. insert and extract reuse write and read, and type() builds
 * the struct TypeCode once, caching it in a static field shared by all callers.
 */
package valviza.gPROMS;

/**
* Helper class for : OutputChannelRequirements
*/
abstract public class OutputChannelRequirementsHelper
{
    private static String  _id = "IDL:valviza/gPROMS/OutputChannelRequirements:1.0";

    /**
     * Writes the struct to a stream created by the Any, then loads those bytes back into the Any
     * with the struct TypeCode so the Any holds the value.
     */
    public static void insert(org.omg.CORBA.Any any, valviza.gPROMS.OutputChannelRequirements s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static valviza.gPROMS.OutputChannelRequirements extract(final org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Checks the cache, then checks it again under the lock on the TypeCode class, so only one
     * thread builds the TypeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // Set while the members are being built; if building a member re-enters
                    // type(), a recursive TypeCode naming _id is returned instead of looping
                    // forever.
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = valviza.gPROMS.OutputChannelModeHelper.type();
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "mode",
                            _tcOf_members0,
                            null);
                    // Both string-array members use an unbounded sequence (bound 0) of unbounded
                    // strings, aliased under the StringList id.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(valviza.StringListHelper.id(), "StringList", _tcOf_members0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "ocInitialisationStrings",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(valviza.StringListHelper.id(), "StringList", _tcOf_members0);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "monitorPatterns",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
                    _members0[3] = new org.omg.CORBA.StructMember(
                            "monitorInterval",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(valviza.gPROMS.OutputChannelRequirementsHelper.id(), "OutputChannelRequirements", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    /**
     * Each helper consumes its own field from the stream before the next one starts, so the stream
     * must be positioned at the mode.
     */
    public static valviza.gPROMS.OutputChannelRequirements read(org.omg.CORBA.portable.InputStream istream)
    {
        valviza.gPROMS.OutputChannelRequirements new_one = new valviza.gPROMS.OutputChannelRequirements();

        new_one.mode = valviza.gPROMS.OutputChannelModeHelper.read(istream);
        new_one.ocInitialisationStrings = valviza.StringListHelper.read(istream);
        new_one.monitorPatterns = valviza.StringListHelper.read(istream);
        new_one.monitorInterval = istream.read_double();

        return new_one;
    }

    /**
     * Reads the fields of s directly, so s must not be null.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.OutputChannelRequirements s)
    {
        valviza.gPROMS.OutputChannelModeHelper.write(ostream, s.mode);
        valviza.StringListHelper.write(ostream, s.ocInitialisationStrings);
        valviza.StringListHelper.write(ostream, s.monitorPatterns);
        ostream.write_double(s.monitorInterval);
    }

}
