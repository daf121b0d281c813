/*
 * Carries a single IExpressionFactory reference in its public value field, which starts as null.
 * It streams that reference through IExpressionFactoryHelper so the ORB can fill or send it as a
 * parameter.
 */
package valviza.gPROMS;

/**
 * Holder class for IExpressionFactory
 */
final public class IExpressionFactoryHolder implements org.omg.CORBA.portable.Streamable
{
    public IExpressionFactory value = null;

    public IExpressionFactoryHolder ()
    {
    }

    public IExpressionFactoryHolder (IExpressionFactory initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = IExpressionFactoryHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        IExpressionFactoryHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return IExpressionFactoryHelper.type ();
    }

}
