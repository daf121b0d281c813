/*
 * Carries an IScheduledTask array as a CORBA out or inout parameter. ScheduledTaskListHelper reads
 * and writes the public value field on the stream and supplies its TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ScheduledTaskListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public IScheduledTask[] value = null;

    //
    //  Constructors
    //

    public ScheduledTaskListHolder() {}

    public ScheduledTaskListHolder(IScheduledTask[] initialValue)
    {
        // Keeps the caller's array by reference, so later changes made through either reference
        // are shared.
        value = initialValue;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = ScheduledTaskListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ScheduledTaskListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return ScheduledTaskListHelper.type();
    }

}
