/*
 * Carries one IIterativeConstraint reference as a Streamable, so it can be used where a stream
 * fills or reads the value. _read, _write and _type delegate to IIterativeConstraintHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/IIterativeConstraint:1.0
 */
public final class IIterativeConstraintHolder implements Streamable
{
    /**
     * Null until a constructor argument, _read or direct assignment supplies a reference.
     */
    public IIterativeConstraint value = null;

    public IIterativeConstraintHolder ()
    {
    }

    public IIterativeConstraintHolder (IIterativeConstraint initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IIterativeConstraintHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IIterativeConstraintHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IIterativeConstraintHelper.type ();
    }

}
