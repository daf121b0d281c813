/*
 * Defines three message kinds, NORMAL, START_GROUP and END_GROUP, as singleton objects with codes
 * 0 to 2. A static table lets from_int map a received code back to the same instance.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
	This enumeration indicates the message kind. 
*/
public class ExecutingMessageKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * This table is sized by __size and must exist before the constants are built, because each
   * constructor writes itself into the slot for its code.
   */
  private static ExecutingMessageKind[] __array = new ExecutingMessageKind [__size];

  public static final int _NORMAL = 0;
  public static final ExecutingMessageKind NORMAL = new ExecutingMessageKind(_NORMAL);
  public static final int _START_GROUP = 1;
  public static final ExecutingMessageKind START_GROUP = new ExecutingMessageKind(_START_GROUP);
  public static final int _END_GROUP = 2;
  public static final ExecutingMessageKind END_GROUP = new ExecutingMessageKind(_END_GROUP);

  public int value ()
  {
    return __value;
  }

  public static ExecutingMessageKind from_int (int value)
  {
    // For example, from_int(0) returns NORMAL, while any code below 0 or at 3 or above throws
    // BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ExecutingMessageKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
