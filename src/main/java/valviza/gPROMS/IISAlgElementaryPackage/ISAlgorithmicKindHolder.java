/*
 * Holds one ISAlgorithmicKind in a public field so a CORBA call can return it through an out or
 * inout parameter; _read, _write and _type forward to ISAlgorithmicKindHelper.
 */
package valviza.gPROMS.IISAlgElementaryPackage;

/**
* Holder for ISAlgorithmicKind
*
* enum ISAlgorithmicKind
* {
*         ISALGK_NONE,
*         ISALGK_MOVE_TO,
*         ISALGK_JUMP_TO
* }
*/
public final class ISAlgorithmicKindHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null by default; the one-argument constructor presets it.
     */
    public valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind value                 = null;

    public ISAlgorithmicKindHolder ()
    {
    }

    public ISAlgorithmicKindHolder (final valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind initialValue)
    {
        value = initialValue;
    }

    /**
     * Replaces value with the kind read from the stream.
     */
    public void _read (final org.omg.CORBA.portable.InputStream i)
    {
        value = valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKindHelper.read (i);
    }

    /**
     * Writes the current value, so value should be set first.
     */
    public void _write (final org.omg.CORBA.portable.OutputStream o)
    {
        valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKindHelper.write (o,value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKindHelper.type ();
    }


}
