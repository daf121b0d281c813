/*
 * A fixed set of two experiment kinds, each a singleton whose constructor records it in a static
 * table indexed by its int value. from_int looks a value up there and returns that same instance,
 * so callers can compare with ==. Any value outside 0..1 gets BAD_PARAM.
 */
package valviza.gPROMS;

public class ExperimentKind implements org.omg.CORBA.portable.IDLEntity
{    
  private        int __value;
  private static int __size = 2;
  /**
   * Declared before the constants so that the table already exists when their constructors store
   * into it. If it were moved below them, __array would still be null at that point.
   */
  private static ExperimentKind[] __array = new ExperimentKind [__size];
	
  public static final int _EMK_PERFORMED  = 0;
  public static final ExperimentKind EMK_PERFORMED = new ExperimentKind(_EMK_PERFORMED);
	
  public static final int _EMK_TO_BE_DESIGNED  = 1;
  public static final ExperimentKind EMK_TO_BE_DESIGNED = new ExperimentKind(_EMK_TO_BE_DESIGNED);
	
  public int value () 
  {
    return __value;
  }
	
  public static ExperimentKind from_int (int value) {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }
	
  protected ExperimentKind (int value) 
  {
    __value = value;
    __array[__value] = this;
  }
}
