/*
 * Represents the four optimisation types as fixed singleton objects, each tied to an int code from
 * 0 to 3. Because each code has one instance, values can be compared by identity and converted to
 * and from their codes when sent over CORBA.
 */
package valviza.gPROMS.IOptimisationEntityPackage;

/**
	This enumeration indicates the type of optimisation that is to
	be performed.
*/
public class OptimisationType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * This array must be declared before the constants below, because each constant's constructor
   * stores itself here; moving it after them would leave the array null when they are built.
   */
  private static OptimisationType[] __array = new OptimisationType [__size];

  public static final int _OT_POINT = 0;
  public static final OptimisationType OT_POINT = new OptimisationType(_OT_POINT);
  public static final int _OT_STEADYSTATE = 1;
  public static final OptimisationType OT_STEADYSTATE = new OptimisationType(_OT_STEADYSTATE);
  public static final int _OT_DYNAMIC = 2;
  public static final OptimisationType OT_DYNAMIC = new OptimisationType(_OT_DYNAMIC);
  public static final int _OT_UNSPECIFIED = 3;
  public static final OptimisationType OT_UNSPECIFIED = new OptimisationType(_OT_UNSPECIFIED);

  public int value ()
  {
    return __value;
  }

  public static OptimisationType from_int (int value)
  {
    // Codes outside 0..3 are rejected; for example, from_int(2) returns OT_DYNAMIC, while
    // from_int(4) throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected OptimisationType (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
