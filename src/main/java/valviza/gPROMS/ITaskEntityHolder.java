/*
 * Holds one ITaskEntity in a public field as a Streamable, for use in CORBA out and inout
 * parameters.
 */
package valviza.gPROMS;

/**
* holder class for interface ITaskEntity
*
*/

final public class ITaskEntityHolder
	implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.ITaskEntity value = null;
    public ITaskEntityHolder()
    {
    }

    public ITaskEntityHolder(final valviza.gPROMS.ITaskEntity initial)
    {
        value = initial;
    }

    /**
     * Replaces value with the narrowed reference that ITaskEntityHelper.read takes from the
     * stream.
     */
    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.ITaskEntityHelper.read(input);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.ITaskEntityHelper.write(output, value);
    }

    /**
     * Reports the helper's cached interface TypeCode.
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ITaskEntityHelper.type();
    }

}
