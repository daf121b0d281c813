/*
 * Wraps one SDistributionIndex so it can pass by reference as a CORBA out or inout parameter. The
 * ORB calls _read, _write and _type, and each of them hands the public value field to
 * SDistributionIndexHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SDistributionIndexHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public SDistributionIndex value = null;

    //
    //  Constructors
    //

    public SDistributionIndexHolder() {}

    public SDistributionIndexHolder(SDistributionIndex initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        // Replaces the field with whatever the helper returns, so any earlier object referenced
        // here is dropped rather than updated.
        value = SDistributionIndexHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SDistributionIndexHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SDistributionIndexHelper.type();
    }

}
