/*
 * Lets an ITaskModelParameter be passed as a CORBA out or inout parameter by boxing it in a
 * Streamable with a public value field.
 */
package valviza.gPROMS;

/**
* holder class for interface ITaskModelParameter
*
*/

final public class ITaskModelParameterHolder
	implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.ITaskModelParameter value = null;
    public ITaskModelParameterHolder()
    {
    }

    public ITaskModelParameterHolder(final valviza.gPROMS.ITaskModelParameter initial)
    {
        value = initial;
    }

    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.ITaskModelParameterHelper.read(input);
    }

    /**
     * Marshals the current value, which may still be null if nothing was set or read.
     */
    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.ITaskModelParameterHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ITaskModelParameterHelper.type();
    }

}
