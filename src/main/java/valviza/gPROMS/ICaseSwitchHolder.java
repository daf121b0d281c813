/*
 * Streamable holder for one ICaseSwitch reference, used for out and inout parameters; _read,
 * _write and _type all delegate to ICaseSwitchHelper, so marshalling rules live there.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ICaseSwitchHolder implements Streamable
{
    /**
     * Stays null until it is set or filled by _read.
     */
    public ICaseSwitch value = null;

    public ICaseSwitchHolder ()
    {
    }

    public ICaseSwitchHolder (ICaseSwitch initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = ICaseSwitchHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ICaseSwitchHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ICaseSwitchHelper.type ();
    }

}
