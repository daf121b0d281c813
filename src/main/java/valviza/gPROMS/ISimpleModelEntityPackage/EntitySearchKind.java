/*
 * Represents the two entity search kinds, assignment and constraint, as shared instances with
 * codes 0 and 1. The constructor registers each one in a static table so from_int can map a
 * received code back to the same constant.
 */
package valviza.gPROMS.ISimpleModelEntityPackage;

/**
 * Enumeration of all possible entity search kinds.
 */
public class EntitySearchKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 2;
    private static EntitySearchKind[] __array = new EntitySearchKind[__size];

    public static final int _ESK_ASSIGNMENT = 0;
    public static final EntitySearchKind ESK_ASSIGNMENT = new EntitySearchKind(_ESK_ASSIGNMENT);
    public static final int _ESK_CONSTRAINT = 1;
    public static final EntitySearchKind ESK_CONSTRAINT = new EntitySearchKind(_ESK_CONSTRAINT);

    public int value()
    {
        return __value;
    }

    public static EntitySearchKind from_int(int value)
    {
        // Only 0 and 1 are accepted; any other code throws BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected EntitySearchKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
