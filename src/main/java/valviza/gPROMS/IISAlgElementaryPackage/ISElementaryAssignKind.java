/*
 * Defines two CORBA enum constants, assign (0) and replace (1), each registered in a static table
 * when created, so from_int maps codes back to instances and value() yields the codes.
 */
package valviza.gPROMS.IISAlgElementaryPackage;

/**
* enum ISElementaryAssignKind
* {
*         ISEAK_ASSIGN,
*         ISEAK_REPLACE
* }
*/
public class ISElementaryAssignKind implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * Must match the two constants, because it sizes __array and limits from_int.
     */
    private static int __size = 2;
    /**
     * Must be declared before the constants because their constructors fill it.
     */
    private static ISElementaryAssignKind[] __array = new ISElementaryAssignKind [__size];

    public static final int _ISEAK_ASSIGN = 0;
    public static final ISElementaryAssignKind ISEAK_ASSIGN = new ISElementaryAssignKind(_ISEAK_ASSIGN);
    public static final int _ISEAK_REPLACE = 1;
    public static final ISElementaryAssignKind ISEAK_REPLACE = new ISElementaryAssignKind(_ISEAK_REPLACE);


    public int value ()
    {
        return __value;
    }

    /**
     * from_int(0) returns ISEAK_ASSIGN, and any code outside 0 to 1 throws BAD_PARAM.
     */
    public static ISElementaryAssignKind from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected ISElementaryAssignKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
