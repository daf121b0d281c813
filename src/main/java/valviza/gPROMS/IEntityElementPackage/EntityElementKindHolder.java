/*
 * Boxes one EntityElementKind in a mutable Streamable holder so CORBA out and inout parameters can
 * hand a value back to the caller. Reading, writing and the type code are all delegated to
 * EntityElementKindHelper.
 */
package valviza.gPROMS.IEntityElementPackage;

public final class EntityElementKindHolder implements org.omg.CORBA.portable.Streamable
{
        public EntityElementKind value = null;

        public EntityElementKindHolder ()
        {
        }

        public EntityElementKindHolder (EntityElementKind initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = EntityElementKindHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                EntityElementKindHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return EntityElementKindHelper.type ();
        }
}
