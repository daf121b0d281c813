/*
 * Wraps one SensorReference so it can pass as a CORBA out or inout parameter.
 * SensorReferenceHelper reads, writes and types the public value field.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SensorReferenceHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SensorReference value = null;

    //
    //  Constructors
    //

    public SensorReferenceHolder() {}

    public SensorReferenceHolder(SensorReference initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SensorReferenceHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        // Writes value as it stands at call time, null included, so it must be set before the ORB
        // marshals the parameter.
        SensorReferenceHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SensorReferenceHelper.type();
    }

}
