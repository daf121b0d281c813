/*
 * Boxes an ISEntityAssignmentKind in a public field so CORBA out and inout parameters can carry
 * it, with reading, writing and the type code coming from ISEntityAssignmentKindHelper.
 */
package valviza.gPROMS.IISAssignmentPackage;

/**
* Holder for ISEntityAssignmentKind
*
* enum ISEntityAssignmentKind
* {
*         ISASK_PARAMETER,
*         ISASK_VARIABLE,
*         ISASK_SELECTOR,
*         ISASK_UNKNOWN
* }
*/
public final class ISEntityAssignmentKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null after the no-argument constructor; _write hands this value to the helper as it is.
     */
    public valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind value                 = null;

    public ISEntityAssignmentKindHolder ()
    {
    }

    public ISEntityAssignmentKindHolder (final valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind initialValue)
    {
        value = initialValue;
    }

    /**
     * Replaces value with the kind read from the stream.
     */
    public void _read (final org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKindHelper.read (i);
    }

    public void _write (final org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKindHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKindHelper.type ();
    }


}
