/*
 * Holds one RealRange in a mutable slot for CORBA out and inout parameters, passing stream reads
 * and writes and the TypeCode lookup to RealRangeHelper.
 */
package valviza.gPROMS;

public final class RealRangeHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.RealRange value = null;

    public RealRangeHolder ()
    {
    }

    public RealRangeHolder (valviza.gPROMS.RealRange initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.RealRangeHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.RealRangeHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.RealRangeHelper.type ();
    }

}
