/*
 * Implements a closed set of five index kinds as singletons, each registered in a static table
 * under its int code. from_int maps a code back to that same instance. Because every code has
 * exactly one object, SimpleDistributionIndex compares kinds with == and switches on value().
 */
package valviza.gPROMS;

public class SimpleIndexKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 5;
  /**
   * Declared before the constants because static initializers run in textual order; each
   * constant's constructor writes itself into this array, which must already exist.
   */
  private static valviza.gPROMS.SimpleIndexKind[] __array = new valviza.gPROMS.SimpleIndexKind [__size];

  public static final int _SIK_FIXED = 0;
  public static final valviza.gPROMS.SimpleIndexKind SIK_FIXED = new valviza.gPROMS.SimpleIndexKind(_SIK_FIXED);
  public static final int _SIK_RANGE = 1;
  public static final valviza.gPROMS.SimpleIndexKind SIK_RANGE = new valviza.gPROMS.SimpleIndexKind(_SIK_RANGE);
  public static final int _SIK_NAME_FIXED = 2;
  public static final valviza.gPROMS.SimpleIndexKind SIK_NAME_FIXED = new valviza.gPROMS.SimpleIndexKind(_SIK_NAME_FIXED);
  public static final int _SIK_NAME_RANGE = 3;
  public static final valviza.gPROMS.SimpleIndexKind SIK_NAME_RANGE = new valviza.gPROMS.SimpleIndexKind(_SIK_NAME_RANGE);
  public static final int _SIK_BLANK = 4;
  public static final valviza.gPROMS.SimpleIndexKind SIK_BLANK = new valviza.gPROMS.SimpleIndexKind(_SIK_BLANK);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.SimpleIndexKind from_int (int value)
  {
    // Example: from_int(4) returns SIK_BLANK, while from_int(5) or from_int(-1) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected SimpleIndexKind (int value)
  {
    __value = value;
    // Registers the instance under its code, so a code outside 0..4 would overflow the array
    // during construction.
    __array[__value] = this;
  }
}
