/*
 * Maps four assignment target kinds, parameter, variable, selector and unknown, to codes 0 to 3 as
 * CORBA enum constants. Each constructor stores its instance in a static table, and from_int reads
 * that table to turn a received code back into the instance.
 */
package valviza.gPROMS.IISAssignmentPackage;

/**
* enum ISEntityAssignmentKind
* {
*         ISASK_PARAMETER,
*         ISASK_VARIABLE,
*         ISASK_SELECTOR,
*         ISASK_UNKNOWN
* }
*/
public class ISEntityAssignmentKind implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * Sizes __array and bounds from_int, so raise it whenever a constant is added.
     */
    private static int __size = 4;
    /**
     * Allocated ahead of the constants, since their constructors index into it during class
     * initialization.
     */
    private static ISEntityAssignmentKind[] __array = new ISEntityAssignmentKind [__size];

    public static final int _ISASK_PARAMETER = 0;
    public static final ISEntityAssignmentKind ISASK_PARAMETER = new ISEntityAssignmentKind(_ISASK_PARAMETER);
    public static final int _ISASK_VARIABLE = 1;
    public static final ISEntityAssignmentKind ISASK_VARIABLE = new ISEntityAssignmentKind(_ISASK_VARIABLE);
    public static final int _ISASK_SELECTOR = 2;
    public static final ISEntityAssignmentKind ISASK_SELECTOR = new ISEntityAssignmentKind(_ISASK_SELECTOR);
    public static final int _ISASK_UNKNOWN = 3;
    public static final ISEntityAssignmentKind ISASK_UNKNOWN = new ISEntityAssignmentKind(_ISASK_UNKNOWN);


    public int value ()
    {
        return __value;
    }

    /**
     * from_int(3) yields ISASK_UNKNOWN, but 4 throws BAD_PARAM, so an out-of-range code does not
     * fall back to the unknown constant.
     */
    public static ISEntityAssignmentKind from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    /**
     * Records the code and registers this instance in the table under it.
     */
    protected ISEntityAssignmentKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
