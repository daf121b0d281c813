/*
 * Keeps a SolverParameterKind in a public mutable field so it can be passed by reference. All
 * stream and type work is done by SolverParameterKindHelper.
 */
package valviza.gPROMS.ISolverParameterPackage;

/**
 *  Holder for SolverParameterKind values.
 */
public final class SolverParameterKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Starts as null until set by a constructor argument or by _read.
     */
    public SolverParameterKind value = null;

    public SolverParameterKindHolder()
    {
    }

    public SolverParameterKindHolder (SolverParameterKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = SolverParameterKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        SolverParameterKindHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return SolverParameterKindHelper.type();
    }
}
