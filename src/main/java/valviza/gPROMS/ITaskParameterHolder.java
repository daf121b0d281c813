/*
 * Streamable box for one ITaskParameter, used where CORBA passes the reference as an out or inout
 * parameter.
 */
package valviza.gPROMS;

/**
* holder class for interface ITaskParameter
*
*/

final public class ITaskParameterHolder
	implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.ITaskParameter value = null;
    public ITaskParameterHolder()
    {
    }

    public ITaskParameterHolder(final valviza.gPROMS.ITaskParameter initial)
    {
        value = initial;
    }

    /**
     * Reads through ITaskParameterHelper.read, so a reference of the wrong type raises BAD_PARAM
     * here.
     */
    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.ITaskParameterHelper.read(input);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.ITaskParameterHelper.write(output, value);
    }

    /**
     * Returns the same TypeCode object as ITaskParameterHelper.type().
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ITaskParameterHelper.type();
    }

}
