/*
 * Keeps an ITaskVariable in a public field so CORBA out and inout parameters can carry it;
 * marshalling and the TypeCode come from ITaskVariableHelper.
 */
package valviza.gPROMS;

/**
* holder class for interface ITaskVariable
*
*/

final public class ITaskVariableHolder
	implements org.omg.CORBA.portable.Streamable
{
    /**
     * Stays null after the no-argument constructor until _read or the caller fills it.
     */
    public valviza.gPROMS.ITaskVariable value = null;
    public ITaskVariableHolder()
    {
    }

    public ITaskVariableHolder(final valviza.gPROMS.ITaskVariable initial)
    {
        value = initial;
    }

    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.ITaskVariableHelper.read(input);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.ITaskVariableHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ITaskVariableHelper.type();
    }

}
