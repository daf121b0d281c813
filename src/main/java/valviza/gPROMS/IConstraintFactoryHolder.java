/*
 * Streamable holder for one IConstraintFactory reference in out and inout parameters; _read,
 * _write and _type forward to IConstraintFactoryHelper, which owns the wire format and TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IConstraintFactoryHolder implements Streamable
{
    /**
     * Null until set through the constructor or filled by _read.
     */
    public IConstraintFactory value = null;

    public IConstraintFactoryHolder ()
    {
    }

    public IConstraintFactoryHolder (IConstraintFactory initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IConstraintFactoryHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IConstraintFactoryHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IConstraintFactoryHelper.type ();
    }

}
