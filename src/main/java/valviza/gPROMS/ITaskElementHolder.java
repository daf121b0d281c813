/*
 * Wraps an ITaskElement in a mutable box so it can serve as a CORBA out or inout parameter; _read,
 * _write and _type all defer to ITaskElementHelper.
 */
package valviza.gPROMS;

/**
* holder class for interface ITaskElement
*
*/

final public class ITaskElementHolder
	implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until it is set by the constructor or by _read.
     */
    public valviza.gPROMS.ITaskElement value = null;
    public ITaskElementHolder()
    {
    }

    public ITaskElementHolder(final valviza.gPROMS.ITaskElement initial)
    {
        value = initial;
    }

    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.ITaskElementHelper.read(input);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.ITaskElementHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ITaskElementHelper.type();
    }

}
