/*
 * Maps an IDL enumeration onto a Java class with one shared instance per kind, each holding its
 * integer code. Building each constant stores it in a static table indexed by that code, so
 * from_int turns a received integer back into the same object and kinds can be compared with ==.
 * The table must exist before any constant is built, which the order of the static declarations
 * ensures.
 */
package valviza.gPROMS.IAssignmentPackage;

/**
* The kind of an Assignment task. 
*/
public class AssignmentKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  /**
   * Number of kinds; codes run from 0 to 5, and a new kind needs this raised or its constructor
   * writes past the end of the table.
   */
  private static int __size = 6;
  private static valviza.gPROMS.IAssignmentPackage.AssignmentKind[] __array = new valviza.gPROMS.IAssignmentPackage.AssignmentKind [__size];

  public static final int _ASK_SIMPLE = 0;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_SIMPLE = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_SIMPLE);
  public static final int _ASK_PRESET = 1;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_PRESET = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_PRESET);
  public static final int _ASK_WITHIN = 2;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_WITHIN = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_WITHIN);
  public static final int _ASK_FOR = 3;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_FOR = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_FOR);
  public static final int _ASK_FOR_DISTRIBUTED = 4;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_FOR_DISTRIBUTED = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_FOR_DISTRIBUTED);
  public static final int _ASK_FOR_EACH = 5;
  public static final valviza.gPROMS.IAssignmentPackage.AssignmentKind ASK_FOR_EACH = new valviza.gPROMS.IAssignmentPackage.AssignmentKind(_ASK_FOR_EACH);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.IAssignmentPackage.AssignmentKind from_int (int value)
  {
    // A code outside the table, such as -1 or 6, raises BAD_PARAM instead of an array error; 3
    // returns ASK_FOR.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected AssignmentKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class AssignmentKind
