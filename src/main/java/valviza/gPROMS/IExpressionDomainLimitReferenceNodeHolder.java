/*
 * Holds one IExpressionDomainLimitReferenceNode reference in a public field so CORBA can stream it
 * as a parameter value. _read and _write delegate to IExpressionDomainLimitReferenceNodeHelper,
 * and _type reports that helper's TypeCode.
 */
package valviza.gPROMS;

/**
 * Holder class for IExpressionDomainLimitReferenceNode
 */
final public class IExpressionDomainLimitReferenceNodeHolder implements org.omg.CORBA.portable.Streamable
{
    public IExpressionDomainLimitReferenceNode value = null;

    public IExpressionDomainLimitReferenceNodeHolder ()
    {
    }

    public IExpressionDomainLimitReferenceNodeHolder (IExpressionDomainLimitReferenceNode initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces whatever reference was held; narrow in the helper turns a null object read from
        // the stream into null here.
        value = IExpressionDomainLimitReferenceNodeHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        IExpressionDomainLimitReferenceNodeHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return IExpressionDomainLimitReferenceNodeHelper.type ();
    }

}
