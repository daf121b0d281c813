/*
 * Lets a SamplingPointKind constant pass as a CORBA out or inout parameter. The reading, writing
 * and TypeCode of the public value field are delegated to SamplingPointKindHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SamplingPointKindHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SamplingPointKind value = null;

    //
    //  Constructors
    //

    public SamplingPointKindHolder() {}

    public SamplingPointKindHolder(SamplingPointKind initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        // Replaces the field with the instance the helper returns; the previous constant is never
        // changed in place.
        value = SamplingPointKindHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SamplingPointKindHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SamplingPointKindHelper.type();
    }

}
