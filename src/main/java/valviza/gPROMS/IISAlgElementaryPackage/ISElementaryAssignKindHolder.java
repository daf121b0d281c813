/*
 * A mutable container for an ISElementaryAssignKind used for CORBA out and inout parameters,
 * forwarding marshalling and type lookup to ISElementaryAssignKindHelper.
 */
package valviza.gPROMS.IISAlgElementaryPackage;

/**
* Holder for ISElementaryAssignKind
*
* enum ISElementaryAssignKind
* {
*         ISEAK_ASSIGN,
*         ISEAK_REPLACE
* }
*/
public final class ISElementaryAssignKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until set by the constructor, by direct assignment or by _read.
     */
    public valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKind value                 = null;

    public ISElementaryAssignKindHolder ()
    {
    }

    public ISElementaryAssignKindHolder (final valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKind initialValue)
    {
        value = initialValue;
    }

    /**
     * Replaces value with the kind decoded from the stream.
     */
    public void _read (final org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKindHelper.read (i);
    }

    public void _write (final org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKindHelper.write (o,value);
    }

    /**
     * Returns the IDL type code supplied by the helper.
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKindHelper.type ();
    }


}
