/*
 * Holds an array of SensorReference structs for CORBA out and inout parameters.
 * SensorReferenceListHelper reads and writes the public value field and supplies the matching
 * TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SensorReferenceListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SensorReference[] value = null;

    //
    //  Constructors
    //

    public SensorReferenceListHolder() {}

    public SensorReferenceListHolder(SensorReference[] initialValue)
    {
        // Stores the caller's array itself, so edits made through either reference are visible to
        // both.
        value = initialValue;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SensorReferenceListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SensorReferenceListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SensorReferenceListHelper.type();
    }

}
