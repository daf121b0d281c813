/*
 * Boxes an EntitySearchKind so callers can pass and replace it by reference. Stream reading,
 * writing and type lookup are delegated to EntitySearchKindHelper.
 */
package valviza.gPROMS.ISimpleModelEntityPackage;

/**
 * Holder for EntitySearchKind values.
 */
public final class EntitySearchKindHolder implements org.omg.CORBA.portable.Streamable
{
    public EntitySearchKind value = null;

    public EntitySearchKindHolder()
    {
    }

    public EntitySearchKindHolder (EntitySearchKind initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Overwrites any earlier value with the one just read.
        value = EntitySearchKindHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        EntitySearchKindHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return EntitySearchKindHelper.type();
    }
}
