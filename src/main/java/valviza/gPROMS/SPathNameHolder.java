/*
 * Wraps one path, an array of SPathElement, for CORBA out and inout parameters. SPathNameHelper
 * supplies the stream reading, the writing and the TypeCode for the public value field.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SPathNameHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SPathElement[] value = null;

    //
    //  Constructors
    //

    public SPathNameHolder() {}

    public SPathNameHolder(SPathElement[] initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SPathNameHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        // Writes whatever value holds at call time, so it must be set before the ORB marshals the
        // parameter.
        SPathNameHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SPathNameHelper.type();
    }

}
