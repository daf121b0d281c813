/*
 * Holds a list of paths, each an SPathElement array, so it can pass as a CORBA out or inout
 * parameter. Reading, writing and the TypeCode all come from SPathListHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SPathListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SPathElement[][] value = null;

    //
    //  Constructors
    //

    public SPathListHolder() {}

    public SPathListHolder(SPathElement[][] initial)
    {
        // The nested arrays are stored by reference, not copied.
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SPathListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SPathListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SPathListHelper.type();
    }

}
