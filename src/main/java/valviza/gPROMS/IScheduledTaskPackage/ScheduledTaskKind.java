/*
 * Represents the four scheduled task kinds as singleton objects with codes 0 to 3. Each
 * constructor registers its instance in a static table, so from_int returns the same object for a
 * given code and identity comparison is enough.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
	This enumeration indicates the kind of scheduled task.
*/
public class ScheduledTaskKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * This array is declared ahead of the constants because their constructors index into it;
   * reordering would leave it null when they run.
   */
  private static ScheduledTaskKind[] __array = new ScheduledTaskKind [__size];

  public static final int _STK_ELEMENTARY = 0;
  public static final ScheduledTaskKind STK_ELEMENTARY = new ScheduledTaskKind(_STK_ELEMENTARY);
  public static final int _STK_COMPOSITE = 1;
  public static final ScheduledTaskKind STK_COMPOSITE = new ScheduledTaskKind(_STK_COMPOSITE);
  public static final int _STK_ASSIGNMENT = 2;
  public static final ScheduledTaskKind STK_ASSIGNMENT = new ScheduledTaskKind(_STK_ASSIGNMENT);
  public static final int _STK_INVOCATION = 3;
  public static final ScheduledTaskKind STK_INVOCATION = new ScheduledTaskKind(_STK_INVOCATION);

  public int value ()
  {
    return __value;
  }

  public static ScheduledTaskKind from_int (int value)
  {
    // For example, from_int(3) returns STK_INVOCATION, while from_int(4) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ScheduledTaskKind (int value)
  {
    __value = value;
    // Indexing by the code means a constructor given a code at or beyond __size fails here with
    // ArrayIndexOutOfBoundsException.
    __array[__value] = this;
  }
}
