/*
 * Streamable holder for one IConnectionTypeEntity reference, used to pass out and inout
 * parameters; reading, writing and the TypeCode all go through IConnectionTypeEntityHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IConnectionTypeEntityHolder implements Streamable
{
    /**
     * Starts null; the one-argument constructor or _read sets it.
     */
    public IConnectionTypeEntity value = null;

    public IConnectionTypeEntityHolder ()
    {
    }

    public IConnectionTypeEntityHolder (IConnectionTypeEntity initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IConnectionTypeEntityHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IConnectionTypeEntityHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IConnectionTypeEntityHelper.type ();
    }

}
