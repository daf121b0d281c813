/*
 * Holds one RealValuePair in a mutable slot for CORBA out and inout parameters, and forwards
 * _read, _write and _type to RealValuePairHelper.
 */
package valviza.gPROMS;

public final class RealValuePairHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.RealValuePair value = null;

    public RealValuePairHolder ()
    {
    }

    public RealValuePairHolder (valviza.gPROMS.RealValuePair initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.RealValuePairHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.RealValuePairHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.RealValuePairHelper.type ();
    }

}
