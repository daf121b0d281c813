/*
 * Wraps a RelationalOperatorKind in a mutable box so it can be passed by reference. Reading,
 * writing and type lookup are all delegated to RelationalOperatorKindHelper.
 */
package valviza.gPROMS.ISimpleConstraintPackage;

/**
 * Holder for RelationalOperatorKind values.
 */
public final class RelationalOperatorKindHolder implements org.omg.CORBA.portable.Streamable
{
    public RelationalOperatorKind value = null;

    public RelationalOperatorKindHolder()
    {
    }

    public RelationalOperatorKindHolder (RelationalOperatorKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = RelationalOperatorKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Passes value as it stands, so a holder built with the no-argument constructor hands null
        // to the helper.
        RelationalOperatorKindHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return RelationalOperatorKindHelper.type();
    }
}
