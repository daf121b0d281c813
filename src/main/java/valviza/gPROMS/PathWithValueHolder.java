/*
 * Holds one PathWithValue in a mutable slot for CORBA out and inout parameters; _read replaces the
 * value with what PathWithValueHelper decodes, and _write and _type likewise go through that
 * helper.
 */
package valviza.gPROMS;

public final class PathWithValueHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.PathWithValue value = null;

    public PathWithValueHolder ()
    {
    }

    public PathWithValueHolder (valviza.gPROMS.PathWithValue initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.PathWithValueHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.PathWithValueHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.PathWithValueHelper.type ();
    }

}
