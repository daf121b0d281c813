/*
 * A mutable box for an ISAdvanceKind that lets CORBA stub code pass it as an out or inout
 * argument, delegating stream reading, writing and type lookup to ISAdvanceKindHelper.
 */
package valviza.gPROMS.IISAdvancePackage;

/**
* Holder for ISAdvanceKind
*
* enum ISAdvanceKind
* {
*         ISAK_MODEL,
*         ISAK_UNIT
* }
*/
public final class ISAdvanceKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until assigned directly, set by the one-argument constructor, or filled by _read.
     */
    public valviza.gPROMS.IISAdvancePackage.ISAdvanceKind value                 = null;

    public ISAdvanceKindHolder ()
    {
    }

    public ISAdvanceKindHolder (final valviza.gPROMS.IISAdvancePackage.ISAdvanceKind initialValue)
    {
        value = initialValue;
    }

    /**
     * Overwrites value with the kind decoded from the stream.
     */
    public void _read (final org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.IISAdvancePackage.ISAdvanceKindHelper.read (i);
    }

    public void _write (final org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.IISAdvancePackage.ISAdvanceKindHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.IISAdvancePackage.ISAdvanceKindHelper.type ();
    }


}
