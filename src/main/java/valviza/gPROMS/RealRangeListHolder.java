/*
 * Holds a RealRange array as a mutable slot for CORBA out and inout parameters; _read replaces the
 * whole array with the one RealRangeListHelper returns.
 */
package valviza.gPROMS;

public final class RealRangeListHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.RealRange[] value = null;

    public RealRangeListHolder ()
    {
    }

    public RealRangeListHolder (valviza.gPROMS.RealRange[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.RealRangeListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.RealRangeListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.RealRangeListHelper.type ();
    }

}
