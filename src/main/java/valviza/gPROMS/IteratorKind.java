/*
 * CORBA enum of three members valued 0 to 2; each constant's constructor registers it in a static
 * table at its value, and from_int looks it up there.
 */
package valviza.gPROMS;

/** This enum describes the different types of data structure which can be iterated over. */
public class IteratorKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Must be declared above the constants, whose constructors store into it during class
   * initialization.
   */
  private static IteratorKind[] __array = new IteratorKind [__size];

  public static final int _ITK_DISCRETE = 0;
  public static final IteratorKind ITK_DISCRETE = new IteratorKind(_ITK_DISCRETE);
  public static final int _ITK_CONTINUOUS = 1;
  public static final IteratorKind ITK_CONTINUOUS = new IteratorKind(_ITK_CONTINUOUS);
  public static final int _ITK_ENUMERATED = 2;
  public static final IteratorKind ITK_ENUMERATED = new IteratorKind(_ITK_ENUMERATED);

  public int value ()
  {
    return __value;
  }

  public static IteratorKind from_int (int value)
  {
    // from_int(1) returns ITK_CONTINUOUS, while 3 or -1 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected IteratorKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class IteratorKind
