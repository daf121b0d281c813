/*
 * Holds an array of IPortParameterSet references in a mutable slot for CORBA out and inout
 * parameters; PortParameterSetListHelper does the stream reads and writes and supplies the
 * TypeCode.
 */
package valviza.gPROMS;

public final class PortParameterSetListHolder implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.IPortParameterSet[] value = null;

    public PortParameterSetListHolder ()
    {
    }

    public PortParameterSetListHolder (valviza.gPROMS.IPortParameterSet[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // _read swaps in the array the helper returns.
        value = valviza.gPROMS.PortParameterSetListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.PortParameterSetListHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.PortParameterSetListHelper.type ();
    }

}
