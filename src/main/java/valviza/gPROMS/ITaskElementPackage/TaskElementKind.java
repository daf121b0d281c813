/*
 * Represents the two task element kinds, parameter and variable, as shared instances with codes 0
 * and 1. The constructor registers each one in a static table for from_int to look up.
 */
package valviza.gPROMS.ITaskElementPackage;

/**
 *  Enumeration of all possible task element kinds.
 */
public class TaskElementKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 2;
    private static TaskElementKind[] __array = new TaskElementKind[__size];

    public static final int _TEK_PARAMETER = 0;
    public static final TaskElementKind TEK_PARAMETER = new TaskElementKind(_TEK_PARAMETER);
    public static final int _TEK_VARIABLE = 1;
    public static final TaskElementKind TEK_VARIABLE = new TaskElementKind(_TEK_VARIABLE);

    public int value()
    {
        return __value;
    }

    public static TaskElementKind from_int(int value)
    {
        // Codes outside 0 to 1 throw BAD_PARAM instead of returning null.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected TaskElementKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
