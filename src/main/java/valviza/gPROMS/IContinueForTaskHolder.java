/*
 * Streamable holder for one IContinueForTask reference, used in out and inout parameters; _read,
 * _write and _type delegate to IContinueForTaskHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IContinueForTaskHolder implements Streamable
{
    /**
     * Null by default; replaced by the constructor argument or by _read.
     */
    public IContinueForTask value = null;

    public IContinueForTaskHolder ()
    {
    }

    public IContinueForTaskHolder (IContinueForTask initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        value = IContinueForTaskHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        IContinueForTaskHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return IContinueForTaskHelper.type ();
    }

}
