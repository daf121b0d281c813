/*
 * Wraps a SamplingPoints union for CORBA out and inout parameters. The public value field passes
 * through SamplingPointsHelper for reading, writing and its TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SamplingPointsHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SamplingPoints value = null;

    //
    //  Constructors
    //

    public SamplingPointsHolder() {}

    public SamplingPointsHolder(SamplingPoints initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SamplingPointsHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        // The union in value must have a branch set first, because SamplingPointsHelper.write asks
        // for its discriminator, which throws BAD_OPERATION on an unset union.
        SamplingPointsHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SamplingPointsHelper.type();
    }

}
