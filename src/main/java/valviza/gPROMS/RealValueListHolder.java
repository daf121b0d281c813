/*
 * Holds a double array in a mutable slot for CORBA out and inout parameters, with
 * RealValueListHelper handling its stream form and TypeCode.
 */
package valviza.gPROMS;

public final class RealValueListHolder implements org.omg.CORBA.portable.Streamable
{
    public double[] value = null;

    public RealValueListHolder ()
    {
    }

    public RealValueListHolder (double[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.RealValueListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.RealValueListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.RealValueListHelper.type ();
    }

}
