/*
 * Holds an array of ScopedSimplePath structs for CORBA out and inout parameters. Streaming the
 * public value field and supplying its TypeCode are delegated to ScopedSimplePathListHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ScopedSimplePathListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public ScopedSimplePath[] value = null;

    //
    //  Constructors
    //

    public ScopedSimplePathListHolder() {}

    public ScopedSimplePathListHolder(ScopedSimplePath[] initialValue)
    {
        // The array is stored by reference, so the holder and the caller share it.
        value = initialValue;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = ScopedSimplePathListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ScopedSimplePathListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return ScopedSimplePathListHelper.type();
    }

}
