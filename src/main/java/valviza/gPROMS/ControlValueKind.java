/*
 * Closed set of five control value kinds, written as a class with singleton constants. Each
 * constant registers itself in a static array at the index of its integer code. from_int maps a
 * wire integer back to that shared instance, so kinds can be compared with ==.
 */
package valviza.gPROMS;

public class ControlValueKind
    implements org.omg.CORBA.portable.IDLEntity
  {
    private        int __value;
    /**
     * Declared before the constants: static initialisers run in text order, and each constant's
     * constructor writes into __array, which must already exist.
     */
    private static int __size = 5;
    private static valviza.gPROMS.ControlValueKind[] __array = new valviza.gPROMS.ControlValueKind [__size];

    public static final int _CVK_REAL = 0;
    public static final ControlValueKind CVK_REAL = new ControlValueKind(_CVK_REAL);
    public static final int _CVK_INTEGER = 1;
    public static final ControlValueKind CVK_INTEGER = new ControlValueKind(_CVK_INTEGER);
    public static final int _CVK_ENUMERATED = 2;
    public static final ControlValueKind CVK_ENUMERATED = new ControlValueKind(_CVK_ENUMERATED);
    public static final int _CVK_BINARY = 3;
    public static final ControlValueKind CVK_BINARY = new ControlValueKind(_CVK_BINARY);
    public static final int _CVK_SPECIAL_ORDERED_SET_1 = 4;
    public static final ControlValueKind CVK_SPECIAL_ORDERED_SET_1 = new ControlValueKind(_CVK_SPECIAL_ORDERED_SET_1);

    public int value ()
    {
      return __value;
    }

    public static valviza.gPROMS.ControlValueKind from_int (int value)
    {
      // Example: from_int(3) returns CVK_BINARY; from_int(5) or from_int(-1) throws BAD_PARAM.
      if (value >= 0 && value < __size)
      {
        return __array[value];
      }
      else
      {
        throw new org.omg.CORBA.BAD_PARAM();
      }
    }

    protected ControlValueKind (int value)
    {
      __value = value;
      // The value must lie in 0..4, or this store throws ArrayIndexOutOfBoundsException.
      __array[__value] = this;
    }

} // class ControlValueKind
