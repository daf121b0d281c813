/*
 * Wraps one ParseProblemType in a mutable slot for CORBA out and inout parameters, passing reads,
 * writes and TypeCode lookups through to ParseProblemTypeHelper.
 */
package valviza.gPROMS;

public final class ParseProblemTypeHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Stays null until a constructor argument, _read or the caller sets it.
     */
    public valviza.gPROMS.ParseProblemType value = null;

    public ParseProblemTypeHolder ()
    {
    }

    public ParseProblemTypeHolder (valviza.gPROMS.ParseProblemType initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.ParseProblemTypeHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.ParseProblemTypeHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.ParseProblemTypeHelper.type ();
    }

}
