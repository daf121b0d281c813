/*
 * Represents six relational operators as shared instances with codes 0 to 5. Each constructor call
 * registers its instance in a static table, and from_int reads that table back, so a code received
 * as an int yields the very object named by the constant.
 */
package valviza.gPROMS.ISimpleConstraintPackage;

/**
 * Enumeration of all possible relational operator kinds.
 */
public class RelationalOperatorKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * __size and __array are declared before the constants because static fields initialize in
     * text order. Placed after them, __array would still be null when the first constructor runs.
     */
    private static int __size = 6;
    private static RelationalOperatorKind[] __array = new RelationalOperatorKind[__size];

    public static final int _ROK_EQUAL = 0;
    public static final RelationalOperatorKind ROK_EQUAL = new RelationalOperatorKind(_ROK_EQUAL);
    public static final int _ROK_NOT_EQUAL = 1;
    public static final RelationalOperatorKind ROK_NOT_EQUAL = new RelationalOperatorKind(_ROK_NOT_EQUAL);
    public static final int _ROK_LESS_THAN = 2;
    public static final RelationalOperatorKind ROK_LESS_THAN = new RelationalOperatorKind(_ROK_LESS_THAN);
    public static final int _ROK_GREATER_THAN = 3;
    public static final RelationalOperatorKind ROK_GREATER_THAN = new RelationalOperatorKind(_ROK_GREATER_THAN);
    public static final int _ROK_LESS_EQUAL = 4;
    public static final RelationalOperatorKind ROK_LESS_EQUAL = new RelationalOperatorKind(_ROK_LESS_EQUAL);
    public static final int _ROK_GREATER_EQUAL = 5;
    public static final RelationalOperatorKind ROK_GREATER_EQUAL = new RelationalOperatorKind(_ROK_GREATER_EQUAL);

    public int value()
    {
        return __value;
    }

    public static RelationalOperatorKind from_int(int value)
    {
        // For example, from_int(3) returns ROK_GREATER_THAN, while from_int(6) or from_int(-1)
        // throws BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected RelationalOperatorKind(int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
