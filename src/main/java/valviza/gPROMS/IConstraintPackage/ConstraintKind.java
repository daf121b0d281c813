/*
 * Represents each constraint kind as a single shared instance that carries an integer code, in the
 * IDL-to-Java enum style. As each constant is built, the constructor files it in a static table at
 * its code, and from_int later returns the entry at a given code, so a decoded kind is the same
 * object as the named constant. The size and the table are declared before the constants because
 * the constructors write into the table during class initialisation.
 */
package valviza.gPROMS.IConstraintPackage;

/**
* The kind of a constraint. 
*/
public class ConstraintKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  /**
   * Seven kinds with codes 0 to 6; adding one without raising this makes its constructor index
   * past the table and fail class initialisation.
   */
  private static int __size = 7;
  private static valviza.gPROMS.IConstraintPackage.ConstraintKind[] __array = new valviza.gPROMS.IConstraintPackage.ConstraintKind [__size];

  public static final int _CNK_SIMPLE = 0;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_SIMPLE = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_SIMPLE);
  public static final int _CNK_WITHIN = 1;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_WITHIN = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_WITHIN);
  public static final int _CNK_FOR = 2;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_FOR = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_FOR);
  public static final int _CNK_FOR_DISTRIBUTED = 3;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_FOR_DISTRIBUTED = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_FOR_DISTRIBUTED);
  public static final int _CNK_FOR_EACH = 4;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_FOR_EACH = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_FOR_EACH);
  public static final int _CNK_IF = 5;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_IF = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_IF);
  public static final int _CNK_CASE = 6;
  public static final valviza.gPROMS.IConstraintPackage.ConstraintKind CNK_CASE = new valviza.gPROMS.IConstraintPackage.ConstraintKind(_CNK_CASE);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.IConstraintPackage.ConstraintKind from_int (int value)
  {
    // Checks bounds before indexing: 5 returns CNK_IF, while 7 or any negative code raises
    // BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ConstraintKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class ConstraintKind
