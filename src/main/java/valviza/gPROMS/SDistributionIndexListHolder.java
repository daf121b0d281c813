/*
 * Holds an SDistributionIndex array for CORBA out and inout parameters. _read and _write pass the
 * public value field to SDistributionIndexListHelper, which owns the stream format, and _type
 * reports that helper's TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SDistributionIndexListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SDistributionIndex[] value = null;

    //
    //  Constructors
    //

    public SDistributionIndexListHolder() {}

    public SDistributionIndexListHolder(SDistributionIndex[] initialValue)
    {
        // Keeps the caller's array itself rather than a copy, so later edits made through either
        // reference are shared.
        value = initialValue;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SDistributionIndexListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SDistributionIndexListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SDistributionIndexListHelper.type();
    }

}
