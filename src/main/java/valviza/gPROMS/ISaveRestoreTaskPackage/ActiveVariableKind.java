/*
 * Models the three active variable kinds as singleton objects with codes 0 to 2. Each is
 * registered in a static table, so a code read off the wire maps back to the same instance.
 */
package valviza.gPROMS.ISaveRestoreTaskPackage;

  /**
	This enumeration indicates a kind of an active variable. 
  */
public class ActiveVariableKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * This array must be initialised before the constants below, since each constructor stores
   * itself into it at its own code.
   */
  private static ActiveVariableKind[] __array = new ActiveVariableKind [__size];

  public static final int _AVK_INPUT = 0;
  public static final ActiveVariableKind AVK_INPUT = new ActiveVariableKind(_AVK_INPUT);
  public static final int _AVK_ALGEBRAIC = 1;
  public static final ActiveVariableKind AVK_ALGEBRAIC = new ActiveVariableKind(_AVK_ALGEBRAIC);
  public static final int _AVK_STATE = 2;
  public static final ActiveVariableKind AVK_STATE = new ActiveVariableKind(_AVK_STATE);

  public int value ()
  {
    return __value;
  }

  public static ActiveVariableKind from_int (int value)
  {
    // For example, code 1 yields AVK_ALGEBRAIC, while 3 or -1 throw BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ActiveVariableKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
