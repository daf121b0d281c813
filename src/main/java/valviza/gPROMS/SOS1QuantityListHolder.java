/*
 * Carries a two-level FixedElementIndex array through CORBA out and inout parameters. Each
 * Streamable method passes the public value field to or from SOS1QuantityListHelper, which owns
 * the wire format and the TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SOS1QuantityListHolder
    implements Streamable
{
    //
    //  Instance data
    //

    public FixedElementIndex[][] value = null;

    //
    //  Constructors
    //

    public SOS1QuantityListHolder() {}

    public SOS1QuantityListHolder(FixedElementIndex[][] initial)
    {
        // Both the outer array and its rows are kept by reference, so the caller and the holder
        // share them.
        value = initial;
    }

    //
    //  Implementation of 'Streamable'
    //

    public void _read(InputStream i)
    {
        value = SOS1QuantityListHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SOS1QuantityListHelper.write(o,value);
    }

    public TypeCode _type()
    {
        return SOS1QuantityListHelper.type();
    }

}
