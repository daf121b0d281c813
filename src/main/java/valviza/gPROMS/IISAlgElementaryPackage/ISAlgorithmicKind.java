/*
 * CORBA enum mapping for three algorithmic kinds, none, move to and jump to, with codes 0 to 2.
 * Each constant registers itself in a static table when it is created, so from_int can translate a
 * code back to its instance.
 */
package valviza.gPROMS.IISAlgElementaryPackage;

/**
* enum ISAlgorithmicKind
* {
*         ISALGK_NONE,
*         ISALGK_MOVE_TO,
*         ISALGK_JUMP_TO
* }
*/
public class ISAlgorithmicKind implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * Sets the size of __array and the bound for from_int, so it must track the constant count.
     */
    private static int __size = 3;
    /**
     * Must come before the constants, whose constructors write into it during class
     * initialization.
     */
    private static ISAlgorithmicKind[] __array = new ISAlgorithmicKind [__size];

    public static final int _ISALGK_NONE = 0;
    public static final ISAlgorithmicKind ISALGK_NONE = new ISAlgorithmicKind(_ISALGK_NONE);
    public static final int _ISALGK_MOVE_TO = 1;
    public static final ISAlgorithmicKind ISALGK_MOVE_TO = new ISAlgorithmicKind(_ISALGK_MOVE_TO);
    public static final int _ISALGK_JUMP_TO = 2;
    public static final ISAlgorithmicKind ISALGK_JUMP_TO = new ISAlgorithmicKind(_ISALGK_JUMP_TO);


    public int value ()
    {
        return __value;
    }

    /**
     * Codes 0 to 2 return the stored instance, and 3 throws BAD_PARAM.
     */
    public static ISAlgorithmicKind from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    /**
     * Stores the code, then registers this instance under it.
     */
    protected ISAlgorithmicKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
