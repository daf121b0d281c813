/*
 * Models a four-valued CORBA IDL enum as a class of shared constants. Each constant registers
 * itself in a static array under its int code, and from_int uses that array to map a code back to
 * the same instance.
 */
package valviza.gPROMS;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

public class SamplingPointKind
    implements IDLEntity
{
    //
    //  Instance data
    //

    private int __value;
    private static int __size = 4;
    /**
     * Must stay declared before the constants so the array exists when their constructors store
     * into it. If it were moved below them, class initialisation would index a null array.
     */
    private static SamplingPointKind[] __array = new SamplingPointKind [__size];

    //
    //  Public Class Data
    //

    public static final int _SLK_UNSPECIFIED = 0;
    public static final SamplingPointKind SLK_UNSPECIFIED = new SamplingPointKind (_SLK_UNSPECIFIED);
    public static final int _SLK_EQUIDISTANT = 1;
    public static final SamplingPointKind SLK_EQUIDISTANT = new SamplingPointKind (_SLK_EQUIDISTANT);
    public static final int _SLK_OPTIMISED = 2;
    public static final SamplingPointKind SLK_OPTIMISED = new SamplingPointKind (_SLK_OPTIMISED);
    public static final int _SLK_FIXED_POINT = 3;
    public static final SamplingPointKind SLK_FIXED_POINT = new SamplingPointKind (_SLK_FIXED_POINT);

    public int value() { return __value; }

    public static SamplingPointKind from_int(int value) {
        // Only codes 0 through 3 are valid. For example, from_int(2) returns SLK_OPTIMISED, while
        // -1 or 4 raise BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new BAD_PARAM ();
    }

    protected SamplingPointKind (int value)
    {
        __value = value;
        __array[__value] = this;
    }

}
