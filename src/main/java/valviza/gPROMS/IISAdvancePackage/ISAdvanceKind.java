/*
 * Maps two advance kinds, model and unit, to codes 0 and 1 as CORBA enum constants, and from_int
 * turns a received code back into the shared instance.
 */
package valviza.gPROMS.IISAdvancePackage;

/**
* enum ISAdvanceKind
* {
*         ISAK_MODEL,
*         ISAK_UNIT
* }
*/
public class ISAdvanceKind implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    /**
     * Must equal the number of constants, since it sizes __array and bounds from_int.
     */
    private static int __size = 2;
    /**
     * Allocated before the constants below because their constructors store themselves into it.
     */
    private static ISAdvanceKind[] __array = new ISAdvanceKind [__size];

    public static final int _ISAK_MODEL = 0;
    public static final ISAdvanceKind ISAK_MODEL = new ISAdvanceKind(_ISAK_MODEL);
    public static final int _ISAK_UNIT = 1;
    public static final ISAdvanceKind ISAK_UNIT = new ISAdvanceKind(_ISAK_UNIT);


    public int value ()
    {
        return __value;
    }

    /**
     * from_int(1) gives ISAK_UNIT, while 2 or any negative code throws BAD_PARAM.
     */
    public static ISAdvanceKind from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    protected ISAdvanceKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }
}
