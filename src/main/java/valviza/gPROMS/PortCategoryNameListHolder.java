/*
 * Holds a String array as a mutable slot for CORBA out and inout parameters, with streaming and
 * the TypeCode supplied by PortCategoryNameListHelper.
 */
package valviza.gPROMS;

public final class PortCategoryNameListHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until set; _read assigns a new array rather than filling this one.
     */
    public String[] value = null;

    public PortCategoryNameListHolder ()
    {
    }

    public PortCategoryNameListHolder (String[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.PortCategoryNameListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.PortCategoryNameListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.PortCategoryNameListHelper.type ();
    }

}
