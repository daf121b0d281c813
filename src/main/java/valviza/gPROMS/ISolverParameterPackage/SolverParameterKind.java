/*
 * Represents the two solver parameter kinds as shared instances with codes 0 and 1. Each
 * constructor call records its instance in __array, so from_int returns the matching constant
 * rather than a new object.
 */
package valviza.gPROMS.ISolverParameterPackage;

/**
 *  Enumeration of all possible solver parameter kinds.
 */
public class SolverParameterKind
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 2;
    private static SolverParameterKind[] __array = new SolverParameterKind[__size];

    public static final int _SPK_SIMPLE = 0;
    public static final SolverParameterKind SPK_SIMPLE = new SolverParameterKind(_SPK_SIMPLE);
    public static final int _SPK_SOLVER = 1;
    public static final SolverParameterKind SPK_SOLVER = new SolverParameterKind(_SPK_SOLVER);

    public int value()
    {
        return __value;
    }

    public static SolverParameterKind from_int(int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }

    protected SolverParameterKind(int value)
    {
        __value = value;
        // The code doubles as the index, so a code of 2 or more would overflow the two-slot array.
        __array[__value] = this;
    }
}
