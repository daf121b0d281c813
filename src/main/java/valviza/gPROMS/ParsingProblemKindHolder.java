/*
 * Wraps one ParsingProblemKind in a mutable slot for CORBA out and inout parameters, handing
 * stream reads, writes and TypeCode lookups to ParsingProblemKindHelper.
 */
package valviza.gPROMS;

public final class ParsingProblemKindHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.ParsingProblemKind value = null;

    public ParsingProblemKindHolder ()
    {
    }

    public ParsingProblemKindHolder (valviza.gPROMS.ParsingProblemKind initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the held value with the kind read from the stream rather than changing the old
        // one.
        value = valviza.gPROMS.ParsingProblemKindHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.ParsingProblemKindHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.ParsingProblemKindHelper.type ();
    }

}
