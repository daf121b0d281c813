/*
 * Wraps a single SPathElement for CORBA out and inout parameters. The ORB fills or drains the
 * public value field through _read and _write, both of which delegate to SPathElementHelper, and
 * _type returns that helper's TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SPathElementHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SPathElement value = null;

    //
    //  Constructors
    //

    public SPathElementHolder() {}

    public SPathElementHolder(SPathElement initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        // Overwrites value with the helper's result; the previous element object is not modified.
        value = SPathElementHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SPathElementHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SPathElementHelper.type();
    }

}
