/*
 * Closed set of three distribution index kinds, written as a class with singleton constants. Each
 * constant stores itself in a static array at its integer code, and from_int returns that shared
 * instance for a wire value.
 */
package valviza.gPROMS;

public class DistributionIndexKind
    implements org.omg.CORBA.portable.IDLEntity
  {
    private        int __value;
    /**
     * Must be initialised before the constants, because each constructor writes into __array.
     */
    private static int __size = 3;
    private static valviza.gPROMS.DistributionIndexKind[] __array = new valviza.gPROMS.DistributionIndexKind [__size];

    public static final int _DIK_SINGLE = 0;
    public static final DistributionIndexKind DIK_SINGLE = new DistributionIndexKind(_DIK_SINGLE);
    public static final int _DIK_RANGE = 1;
    public static final DistributionIndexKind DIK_RANGE = new DistributionIndexKind(_DIK_RANGE);
    public static final int _DIK_BLANK = 2;
    public static final DistributionIndexKind DIK_BLANK = new DistributionIndexKind(_DIK_BLANK);

    public int value ()
    {
      return __value;
    }

    public static valviza.gPROMS.DistributionIndexKind from_int (int value)
    {
      // Example: from_int(1) returns DIK_RANGE; from_int(3) or any negative value throws
      // BAD_PARAM.
      if (value >= 0 && value < __size)
      {
        return __array[value];
      }
      else
      {
        throw new org.omg.CORBA.BAD_PARAM();
      }
    }

    protected DistributionIndexKind (int value)
    {
      __value = value;
      // A value outside 0..2 makes this store throw ArrayIndexOutOfBoundsException.
      __array[__value] = this;
    }

} // class DistributionIndexKind
