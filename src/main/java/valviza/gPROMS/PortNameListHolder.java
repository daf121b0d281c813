/*
 * Holds a String array in a mutable slot for CORBA out and inout parameters, relying on
 * PortNameListHelper for its stream form and TypeCode.
 */
package valviza.gPROMS;

public final class PortNameListHolder implements org.omg.CORBA.portable.Streamable
{
    public String[] value = null;

    public PortNameListHolder ()
    {
    }

    public PortNameListHolder (String[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.PortNameListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.PortNameListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.PortNameListHelper.type ();
    }

}
