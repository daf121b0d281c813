/*
 * Holds one IExpression reference, null until set, and streams it through IExpressionHelper for
 * CORBA parameter passing.
 */
package valviza.gPROMS;

/**
 * Holder class for IExpression
 */
final public class IExpressionHolder implements org.omg.CORBA.portable.Streamable
{
    public IExpression value = null;

    public IExpressionHolder ()
    {
    }

    public IExpressionHolder (IExpression initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Overwrites the held reference with the one read from the stream.
        value = IExpressionHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        IExpressionHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return IExpressionHelper.type ();
    }

}
