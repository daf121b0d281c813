/*
 * Closed set of two element index kinds, each a singleton registered in a static array at its
 * integer code. from_int maps a wire value back to the shared instance.
 */
package valviza.gPROMS;

public class ElementIndexKind
    implements org.omg.CORBA.portable.IDLEntity
  {
    private        int __value;
    /**
     * Declared before the constants so the array exists when their constructors register into it.
     */
    private static int __size = 2;
    private static valviza.gPROMS.ElementIndexKind[] __array = new valviza.gPROMS.ElementIndexKind [__size];

    public static final int _EIK_FIXED = 0;
    public static final ElementIndexKind EIK_FIXED = new ElementIndexKind(_EIK_FIXED);
    public static final int _EIK_NAME_FIXED = 1;
    public static final ElementIndexKind EIK_NAME_FIXED = new ElementIndexKind(_EIK_NAME_FIXED);

    public int value ()
    {
      return __value;
    }

    public static valviza.gPROMS.ElementIndexKind from_int (int value)
    {
      // Example: from_int(0) returns EIK_FIXED; from_int(2) throws BAD_PARAM.
      if (value >= 0 && value < __size)
      {
        return __array[value];
      }
      else
      {
        throw new org.omg.CORBA.BAD_PARAM();
      }
    }

    protected ElementIndexKind (int value)
    {
      __value = value;
      __array[__value] = this;
    }

} // class ElementIndexKind
