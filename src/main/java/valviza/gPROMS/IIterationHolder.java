/*
 * Wraps one IIteration reference, null until set, so it can travel as a Streamable; _read, _write
 * and _type all defer to IIterationHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Description: IDL:valviza/gPROMS/IIteration:1.0
 */
public final class IIterationHolder implements Streamable
{
    public IIteration value = null;

    public IIterationHolder ()
    {
    }

    public IIterationHolder (IIteration initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        // Replaces value with the narrowed reference read from the stream.
        value = IIterationHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IIterationHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IIterationHelper.type ();
    }

}
