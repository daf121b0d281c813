/*
 * Implements a closed set of three time-variation kinds as singletons, each registered in a static
 * table under its int code. from_int maps a code back to that instance, so kinds can be compared
 * with ==.
 */
package valviza.gPROMS;

public class TimeVariationKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Must be declared before the constants, because each constant's constructor stores itself into
   * this array during static initialization.
   */
  private static valviza.gPROMS.TimeVariationKind[] __array = new valviza.gPROMS.TimeVariationKind [__size];

  public static final int _TVK_TIME_INVARIANT = 0;
  public static final valviza.gPROMS.TimeVariationKind TVK_TIME_INVARIANT = new valviza.gPROMS.TimeVariationKind(_TVK_TIME_INVARIANT);
  public static final int _TVK_PIECEWISE_CONSTANT = 1;
  public static final valviza.gPROMS.TimeVariationKind TVK_PIECEWISE_CONSTANT = new valviza.gPROMS.TimeVariationKind(_TVK_PIECEWISE_CONSTANT);
  public static final int _TVK_PIECEWISE_LINEAR = 2;
  public static final valviza.gPROMS.TimeVariationKind TVK_PIECEWISE_LINEAR = new valviza.gPROMS.TimeVariationKind(_TVK_PIECEWISE_LINEAR);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.TimeVariationKind from_int (int value)
  {
    // Example: from_int(2) returns TVK_PIECEWISE_LINEAR, while from_int(3) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected TimeVariationKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
