/*
 * Holds one PathWithBoundedQuantity as a mutable slot for CORBA out and inout parameters,
 * delegating stream reads, writes and the TypeCode to PathWithBoundedQuantityHelper.
 */
package valviza.gPROMS;

public final class PathWithBoundedQuantityHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until set by a constructor, _read or the caller; _write hands this reference to the
     * helper unchanged.
     */
    public valviza.gPROMS.PathWithBoundedQuantity value = null;

    public PathWithBoundedQuantityHolder ()
    {
    }

    public PathWithBoundedQuantityHolder (valviza.gPROMS.PathWithBoundedQuantity initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.PathWithBoundedQuantityHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.PathWithBoundedQuantityHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.PathWithBoundedQuantityHelper.type ();
    }

}
