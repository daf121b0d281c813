/*
 * Models the two entity element kinds as shared objects that each carry an integer code, so a code
 * read off the wire can be turned back into the same instance. Each constructor stores its object
 * in a static array at its code, and from_int looks codes up there.
 */
package valviza.gPROMS.IEntityElementPackage;

/**
* Represents the different kinds of entity element.
**/

public class EntityElementKind implements org.omg.CORBA.portable.IDLEntity
{
        private        int __value;
        private static int __size = 2;
        /**
         * Declared ahead of the constants so the array already exists when their constructors
         * write into it.
         */
        private static valviza.gPROMS.IEntityElementPackage.EntityElementKind[] __array = new valviza.gPROMS.IEntityElementPackage.EntityElementKind[__size];

        public static final int _EEK_MODEL = 0;
        /**
        * A model entity.
        **/
        public static final valviza.gPROMS.IEntityElementPackage.EntityElementKind EEK_MODEL = new valviza.gPROMS.IEntityElementPackage.EntityElementKind(_EEK_MODEL);
        public static final int _EEK_TASK = 1;
        /**
        * A task entity.
        **/
        public static final valviza.gPROMS.IEntityElementPackage.EntityElementKind EEK_TASK = new valviza.gPROMS.IEntityElementPackage.EntityElementKind(_EEK_TASK);

        public int value ()
        {
                return __value;
        }

        public static valviza.gPROMS.IEntityElementPackage.EntityElementKind from_int (int value)
        {
                // Any code outside 0 to 1 raises BAD_PARAM; for example from_int(1) returns
                // EEK_TASK, while from_int(2) throws.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected EntityElementKind (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class EntityElementKind
