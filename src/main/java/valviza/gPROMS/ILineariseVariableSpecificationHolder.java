/*
 * Holds one ILineariseVariableSpecification reference as a Streamable. Its stream reads, writes
 * and TypeCode come from ILineariseVariableSpecificationHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0
 */
public final class ILineariseVariableSpecificationHolder implements Streamable
{
    /**
     * Null until set by the second constructor, by _read or by direct assignment.
     */
    public ILineariseVariableSpecification value = null;

    public ILineariseVariableSpecificationHolder ()
    {
    }

    public ILineariseVariableSpecificationHolder (ILineariseVariableSpecification initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        // Replaces value with the narrowed reference read from the stream.
        value = ILineariseVariableSpecificationHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ILineariseVariableSpecificationHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ILineariseVariableSpecificationHelper.type ();
    }

}
