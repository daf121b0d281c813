/*
 * Streamable holder carrying one IConstraint reference for out and inout parameters; all
 * marshalling and the TypeCode come from IConstraintHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IConstraintHolder implements Streamable
{
    /**
     * Null until set or filled by _read.
     */
    public IConstraint value = null;

    public IConstraintHolder ()
    {
    }

    public IConstraintHolder (IConstraint initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IConstraintHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IConstraintHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IConstraintHelper.type ();
    }

}
