/*
 * Holds a RealValuePair array as a mutable slot for CORBA out and inout parameters; streaming and
 * the TypeCode come from RealValuePairListHelper, and _read swaps in a new array.
 */
package valviza.gPROMS;

public final class RealValuePairListHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.RealValuePair[] value = null;

    public RealValuePairListHolder ()
    {
    }

    public RealValuePairListHolder (valviza.gPROMS.RealValuePair[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.RealValuePairListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.RealValuePairListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.RealValuePairListHelper.type ();
    }

}
