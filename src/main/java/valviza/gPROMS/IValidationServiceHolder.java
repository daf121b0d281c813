/*
 * Boxes an IValidationService reference as a Streamable so it can be returned through CORBA out
 * and inout parameters.
 */
package valviza.gPROMS;

/**
* holder class for interface IValidationService
*
*/

final public class IValidationServiceHolder
	implements org.omg.CORBA.portable.Streamable
{
    public valviza.gPROMS.IValidationService value = null;
    public IValidationServiceHolder()
    {
    }

    public IValidationServiceHolder(final valviza.gPROMS.IValidationService initial)
    {
        value = initial;
    }

    /**
     * Overwrites value with whatever the stream holds, narrowed by IValidationServiceHelper.read;
     * a null reference yields null.
     */
    public void _read(final org.omg.CORBA.portable.InputStream input)
    {
        value = valviza.gPROMS.IValidationServiceHelper.read(input);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream output)
    {
        valviza.gPROMS.IValidationServiceHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.IValidationServiceHelper.type();
    }

}
