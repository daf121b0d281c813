/*
 * Holds a single IExpressionFunctionNode reference for CORBA parameter passing. Reading, writing
 * and the TypeCode all come from IExpressionFunctionNodeHelper.
 */
package valviza.gPROMS;

/**
 * Holder class for IExpressionFunctionNode
 */
final public class IExpressionFunctionNodeHolder implements org.omg.CORBA.portable.Streamable
{
    public IExpressionFunctionNode value = null;

    public IExpressionFunctionNodeHolder ()
    {
    }

    public IExpressionFunctionNodeHolder (IExpressionFunctionNode initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = IExpressionFunctionNodeHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        IExpressionFunctionNodeHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        // Returns the TypeCode cached by the helper, so every holder of this type reports the same
        // object.
        return IExpressionFunctionNodeHelper.type ();
    }

}
