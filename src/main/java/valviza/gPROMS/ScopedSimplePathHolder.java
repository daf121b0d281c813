/*
 * Wraps one ScopedSimplePath for CORBA out and inout parameters. _read, _write and _type all go
 * through ScopedSimplePathHelper using the public value field.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ScopedSimplePathHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public ScopedSimplePath value = null;

    //
    //  Constructors
    //

    public ScopedSimplePathHolder() {}

    public ScopedSimplePathHolder(ScopedSimplePath initial)
    {
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        // Replaces value with the helper's result rather than filling in the existing struct, so
        // earlier references to the old struct stay unchanged.
        value = ScopedSimplePathHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        ScopedSimplePathHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return ScopedSimplePathHelper.type();
    }

}
