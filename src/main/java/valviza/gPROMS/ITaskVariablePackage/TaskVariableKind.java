/*
 * Represents the three task variable kinds, integer, real and logical, as shared instances with
 * codes 0 to 2. The constructor registers each one in a static table so from_int can return the
 * matching constant.
 */
package valviza.gPROMS.ITaskVariablePackage;

/**
 *  Enumeration of all possible task variable kinds.
 */
public class TaskVariableKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 3;
    private static TaskVariableKind[] __array = new TaskVariableKind[__size];

    public static final int _TVK_INTEGER = 0;
    public static final TaskVariableKind TVK_INTEGER = new TaskVariableKind(_TVK_INTEGER);
    public static final int _TVK_REAL = 1;
    public static final TaskVariableKind TVK_REAL = new TaskVariableKind(_TVK_REAL);
    public static final int _TVK_LOGICAL = 2;
    public static final TaskVariableKind TVK_LOGICAL = new TaskVariableKind(_TVK_LOGICAL);

    public int value()
    {
        return __value;
    }

    public static TaskVariableKind from_int(int value)
    {
        // For example, from_int(2) returns TVK_LOGICAL and from_int(3) throws BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected TaskVariableKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
