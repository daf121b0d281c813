/*
 * Holds one ILineariseExtendedVariableSpecification reference as a Streamable for out and inout
 * style passing. Its stream and TypeCode methods forward to
 * ILineariseExtendedVariableSpecificationHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0
 */
public final class ILineariseExtendedVariableSpecificationHolder implements Streamable
{
    /**
     * Null after the no-argument constructor; set through the second constructor, _read or direct
     * assignment.
     */
    public ILineariseExtendedVariableSpecification value = null;

    public ILineariseExtendedVariableSpecificationHolder ()
    {
    }

    public ILineariseExtendedVariableSpecificationHolder (ILineariseExtendedVariableSpecification initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        // Overwrites any earlier value with the narrowed reference read from the stream.
        value = ILineariseExtendedVariableSpecificationHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ILineariseExtendedVariableSpecificationHelper.write (o, value);
    }

    /**
     * Returns the helper's cached TypeCode, so every holder shares one instance.
     */
    public TypeCode _type ()
    {
        return ILineariseExtendedVariableSpecificationHelper.type ();
    }

}
