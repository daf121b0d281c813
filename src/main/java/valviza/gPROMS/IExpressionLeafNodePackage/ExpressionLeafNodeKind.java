/*
 * Maps a thirteen-member IDL enumeration of expression leaf node kinds onto singleton instances
 * indexed by integer code. Each int constant gives the code used in switches, and its paired
 * object is built right after it. The constructor registers that object in the lookup array, which
 * from_int later reads. Because static fields initialise in textual order, __size and __array must
 * be declared before any constant.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

public class ExpressionLeafNodeKind implements org.omg.CORBA.portable.IDLEntity
{
  
  private        int __value;
  /**
   * Must equal the number of constants. A code at or above it makes the constructor throw
   * ArrayIndexOutOfBoundsException during class initialisation, and a size larger than the count
   * leaves null slots that from_int would return.
   */
  private static int __size = 13;
  private static ExpressionLeafNodeKind[] __array = new ExpressionLeafNodeKind [__size];

  public static final int _ELK_INTEGER_CONSTANT = 0;
  public static final ExpressionLeafNodeKind ELK_INTEGER_CONSTANT = new ExpressionLeafNodeKind(_ELK_INTEGER_CONSTANT);
  public static final int _ELK_REAL_CONSTANT = 1;
  public static final ExpressionLeafNodeKind ELK_REAL_CONSTANT = new ExpressionLeafNodeKind(_ELK_REAL_CONSTANT);
  public static final int _ELK_LOGICAL_CONSTANT = 2;
  public static final ExpressionLeafNodeKind ELK_LOGICAL_CONSTANT = new ExpressionLeafNodeKind(_ELK_LOGICAL_CONSTANT);
  public static final int _ELK_STRING_CONSTANT = 3;
  public static final ExpressionLeafNodeKind ELK_STRING_CONSTANT = new ExpressionLeafNodeKind(_ELK_STRING_CONSTANT);
  public static final int _ELK_ORDERED_SET_CONSTANT = 4;
  public static final ExpressionLeafNodeKind ELK_ORDERED_SET_CONSTANT = new ExpressionLeafNodeKind(_ELK_ORDERED_SET_CONSTANT);
  public static final int _ELK_ORDERED_SET_FUNCTION = 5;
  public static final ExpressionLeafNodeKind ELK_ORDERED_SET_FUNCTION = new ExpressionLeafNodeKind(_ELK_ORDERED_SET_FUNCTION);
  public static final int _ELK_DOMAIN_LIMIT_CONSTANT = 6;
  public static final ExpressionLeafNodeKind ELK_DOMAIN_LIMIT_CONSTANT = new ExpressionLeafNodeKind(_ELK_DOMAIN_LIMIT_CONSTANT);
  public static final int _ELK_DOMAIN_LIMIT_REFERENCE = 7;
  public static final ExpressionLeafNodeKind ELK_DOMAIN_LIMIT_REFERENCE = new ExpressionLeafNodeKind(_ELK_DOMAIN_LIMIT_REFERENCE);
  public static final int _ELK_REFERENCE = 8;
  public static final ExpressionLeafNodeKind ELK_REFERENCE = new ExpressionLeafNodeKind(_ELK_REFERENCE);
  public static final int _ELK_DISCRETISATION_METHOD = 9;
  public static final ExpressionLeafNodeKind ELK_DISCRETISATION_METHOD = new ExpressionLeafNodeKind(_ELK_DISCRETISATION_METHOD);
  public static final int _ELK_ITERATOR = 10;
  public static final ExpressionLeafNodeKind ELK_ITERATOR = new ExpressionLeafNodeKind(_ELK_ITERATOR);
  public static final int _ELK_TIME = 11;
  public static final ExpressionLeafNodeKind ELK_TIME = new ExpressionLeafNodeKind(_ELK_TIME);
  public static final int _ELK_DOMAIN_CONSTANT = 12;
  public static final ExpressionLeafNodeKind ELK_DOMAIN_CONSTANT = new ExpressionLeafNodeKind(_ELK_DOMAIN_CONSTANT);

  public int value ()
  {
    return __value;
  }

  public static ExpressionLeafNodeKind from_int (int value)
  {
    // For example, 11 yields ELK_TIME and 13 raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ExpressionLeafNodeKind (int value)
  {
    __value = value;
    // Registration happens as each static constant is constructed, so the array is complete once
    // class initialisation ends.
    __array[__value] = this;
  }

} // class ExpressionLeafNodeKind
