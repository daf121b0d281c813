/*
 * Streamable holder carrying one ICompositeTask reference for out and inout parameters; _read and
 * _write go through ICompositeTaskHelper, and _type returns that helper's TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ICompositeTaskHolder implements Streamable
{
    /**
     * Null by default; replaced by the constructor argument or by _read.
     */
    public ICompositeTask value = null;

    public ICompositeTaskHolder ()
    {
    }

    public ICompositeTaskHolder (ICompositeTask initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = ICompositeTaskHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ICompositeTaskHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ICompositeTaskHelper.type ();
    }

}
