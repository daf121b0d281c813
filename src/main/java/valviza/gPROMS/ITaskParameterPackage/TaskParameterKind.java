/*
 * Represents seven task parameter kinds as shared instances with codes 0 to 6: plain integer, real
 * and logical, their expression forms, and model. The constructor stores each instance in __array
 * at its code, and from_int reads that array. As a result, a code read as an int resolves to the
 * identical constant and can be compared with ==.
 */
package valviza.gPROMS.ITaskParameterPackage;

/**
 *  Enumeration of all possible task parameter kinds.
 */
public class TaskParameterKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * Must match the number of constants, seven. A smaller size would make registering TPK_MODEL
     * fail during class initialization, and from_int also uses it as its upper bound.
     */
    private static int __size = 7;
    private static TaskParameterKind[] __array = new TaskParameterKind[__size];

    public static final int _TPK_INTEGER = 0;
    public static final TaskParameterKind TPK_INTEGER = new TaskParameterKind(_TPK_INTEGER);
    public static final int _TPK_REAL = 1;
    public static final TaskParameterKind TPK_REAL = new TaskParameterKind(_TPK_REAL);
    public static final int _TPK_LOGICAL = 2;
    public static final TaskParameterKind TPK_LOGICAL = new TaskParameterKind(_TPK_LOGICAL);
    public static final int _TPK_INTEGER_EXPRESSION = 3;
    public static final TaskParameterKind TPK_INTEGER_EXPRESSION = new TaskParameterKind(_TPK_INTEGER_EXPRESSION);
    public static final int _TPK_REAL_EXPRESSION = 4;
    public static final TaskParameterKind TPK_REAL_EXPRESSION = new TaskParameterKind(_TPK_REAL_EXPRESSION);
    public static final int _TPK_LOGICAL_EXPRESSION = 5;
    public static final TaskParameterKind TPK_LOGICAL_EXPRESSION = new TaskParameterKind(_TPK_LOGICAL_EXPRESSION);
    public static final int _TPK_MODEL = 6;
    public static final TaskParameterKind TPK_MODEL = new TaskParameterKind(_TPK_MODEL);

    public int value()
    {
        return __value;
    }

    public static TaskParameterKind from_int(int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected TaskParameterKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
