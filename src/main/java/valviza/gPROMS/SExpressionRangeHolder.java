/*
 * Lets an SExpressionRange travel as a CORBA out or inout parameter. Callers read the public value
 * field after a call, and SExpressionRangeHelper does the stream reading, the writing and the
 * TypeCode lookup.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SExpressionRangeHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SExpressionRange value = null;

    //
    //  Constructors
    //

    public SExpressionRangeHolder() {}

    public SExpressionRangeHolder(SExpressionRange initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SExpressionRangeHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        // Passes value as it stands at call time, null included, so set it before the ORB marshals
        // the parameter.
        SExpressionRangeHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SExpressionRangeHelper.type();
    }

}
