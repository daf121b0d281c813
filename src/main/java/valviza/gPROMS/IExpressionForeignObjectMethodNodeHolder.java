/*
 * Wraps one IExpressionForeignObjectMethodNode reference so the ORB can read or write it as a
 * parameter. All three Streamable methods forward to IExpressionForeignObjectMethodNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder class for IExpressionForeignObjectMethodNode
 */
final public class IExpressionForeignObjectMethodNodeHolder implements org.omg.CORBA.portable.Streamable
{
    public IExpressionForeignObjectMethodNode value = null;

    public IExpressionForeignObjectMethodNodeHolder ()
    {
    }

    public IExpressionForeignObjectMethodNodeHolder (IExpressionForeignObjectMethodNode initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = IExpressionForeignObjectMethodNodeHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        // Writes the current value as is, so a holder made with the no-argument constructor and
        // never filled passes null to the helper.
        IExpressionForeignObjectMethodNodeHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return IExpressionForeignObjectMethodNodeHelper.type ();
    }

}
