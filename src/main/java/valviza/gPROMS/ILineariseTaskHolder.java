/*
 * Wraps one ILineariseTask reference as a Streamable so it can be read from and written to streams
 * through ILineariseTaskHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/ILineariseTask:1.0
 */
public final class ILineariseTaskHolder implements Streamable
{
    /**
     * Null until supplied by the constructor, _read or direct assignment.
     */
    public ILineariseTask value = null;

    public ILineariseTaskHolder ()
    {
    }

    public ILineariseTaskHolder (ILineariseTask initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = ILineariseTaskHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ILineariseTaskHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ILineariseTaskHelper.type ();
    }

}
