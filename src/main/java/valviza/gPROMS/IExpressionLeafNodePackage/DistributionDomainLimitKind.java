/*
 * Maps a three-member IDL enumeration onto one shared instance per integer code. The size and
 * array fields must stay above the constants, since each constant's constructor stores itself into
 * that array at its own code.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

public class DistributionDomainLimitKind implements org.omg.CORBA.portable.IDLEntity
{
 
  private        int __value;
  private static int __size = 3;
  private static DistributionDomainLimitKind[] __array = new DistributionDomainLimitKind [__size];

  public static final int _DLK_CLOSED = 0;
  public static final DistributionDomainLimitKind DLK_CLOSED = new DistributionDomainLimitKind(_DLK_CLOSED);
  public static final int _DLK_OPEN_LEFT = 1;
  public static final DistributionDomainLimitKind DLK_OPEN_LEFT = new DistributionDomainLimitKind(_DLK_OPEN_LEFT);
  public static final int _DLK_OPEN_RIGHT = 2;
  public static final DistributionDomainLimitKind DLK_OPEN_RIGHT = new DistributionDomainLimitKind(_DLK_OPEN_RIGHT);

  public int value ()
  {
    return __value;
  }

  public static DistributionDomainLimitKind from_int (int value)
  {
    // Code 2 returns DLK_OPEN_RIGHT, while 3 or -1 raise BAD_PARAM instead of an array index
    // error.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected DistributionDomainLimitKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class DistributionDomainLimitKind
