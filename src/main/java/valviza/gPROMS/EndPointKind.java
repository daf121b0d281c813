/*
 * Two-value enum of singletons, EPK_EQUALITY with code 0 and EPK_INEQUALITY with code 1, used as
 * the tag of the EndPointConstraintValues union. from_int returns the registered instance for 0 or
 * 1 and throws BAD_PARAM for any other code.
 */
package valviza.gPROMS;

public class EndPointKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 2;
  private static EndPointKind[] __array = new EndPointKind [__size];

  public static final int _EPK_EQUALITY = 0;
  public static final EndPointKind EPK_EQUALITY = new EndPointKind(_EPK_EQUALITY);
  public static final int _EPK_INEQUALITY = 1;
  public static final EndPointKind EPK_INEQUALITY = new EndPointKind(_EPK_INEQUALITY);

  public int value ()
  {
    return __value;
  }

  public static EndPointKind from_int (int _x)
  {
    if (_x >= 0 && _x < __size)
      return __array[_x];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected EndPointKind (int _x)
  {
    __value = _x;
    __array[__value] = this;
  }
}
