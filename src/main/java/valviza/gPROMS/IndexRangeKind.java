/*
 * Enumerates the two IndexRange branches as shared instances, each with an int value that can be
 * used as a switch label.
 */
package valviza.gPROMS;

public class IndexRangeKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  /**
   * __size and __array are declared before the constants, so the array exists when each
   * constructor stores itself in it. As a result, from_int(1) returns IRK_NAME_RANGE and
   * from_int(2) throws BAD_PARAM.
   */
  private static int __size = 2;
  private static IndexRangeKind[] __array = new IndexRangeKind [__size];

  public static final int _IRK_RANGE = 0;
  public static final IndexRangeKind IRK_RANGE = new IndexRangeKind(_IRK_RANGE);
  public static final int _IRK_NAME_RANGE = 1;
  public static final IndexRangeKind IRK_NAME_RANGE = new IndexRangeKind(_IRK_NAME_RANGE);

  public int value ()
  {
    return __value;
  }

  public static IndexRangeKind from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected IndexRangeKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
