/*
 * Models each Continue task kind as one shared instance holding an integer code, in the
 * IDL-to-Java enum style. Constructing a constant records it in a static table at its code, and
 * from_int reads that table, so an integer received over CORBA maps back to the same object as the
 * named constant.
 */
package valviza.gPROMS.IContinueTaskPackage;

/**
* The kind of a Continue task. 
*/
public class ContinueTaskKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * Must be initialised before the constants below, whose constructors store themselves in it.
   */
  private static valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind[] __array = new valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind [__size];

  public static final int _CTK_FOR = 0;
  public static final valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind CTK_FOR = new valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind(_CTK_FOR);
  public static final int _CTK_UNTIL = 1;
  public static final valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind CTK_UNTIL = new valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind(_CTK_UNTIL);
  public static final int _CTK_FOR_AND_UNTIL = 2;
  public static final valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind CTK_FOR_AND_UNTIL = new valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind(_CTK_FOR_AND_UNTIL);
  public static final int _CTK_FOR_OR_UNTIL = 3;
  public static final valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind CTK_FOR_OR_UNTIL = new valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind(_CTK_FOR_OR_UNTIL);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind from_int (int value)
  {
    // Valid codes are 0 to 3; 3 yields CTK_FOR_OR_UNTIL, and anything else raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ContinueTaskKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class ContinueTaskKind
