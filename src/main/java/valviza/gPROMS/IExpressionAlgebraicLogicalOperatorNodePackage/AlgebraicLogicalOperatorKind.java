/*
 * Models a closed set of 17 operator kinds, each a shared instance paired with an int code from 0
 * to 16. Every constructor call records its instance in a static table indexed by that code.
 * from_int maps a code back to the very object held by the matching constant, and value maps it
 * forward, so codes and instances round-trip and kinds can be compared with ==.
 */
package valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage;

public class AlgebraicLogicalOperatorKind implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * The code this instance was built with, which is also its slot in the static table.
   */
  private        int __value;
  /**
   * Must stay one greater than the highest code below; a code at or above it would make the
   * constructor write past the end of the table.
   */
  private static int __size = 17;
  /**
   * Declared before the constants so that static initialization, which runs in textual order,
   * creates it before the first constructor runs. Declared below them, it would still be null and
   * the first constant would fail with a NullPointerException.
   */
  private static AlgebraicLogicalOperatorKind[] __array = new AlgebraicLogicalOperatorKind [__size];

  public static final int _ALK_PLUS = 0;
  public static final AlgebraicLogicalOperatorKind ALK_PLUS = new AlgebraicLogicalOperatorKind(_ALK_PLUS);
  public static final int _ALK_MINUS = 1;
  public static final AlgebraicLogicalOperatorKind ALK_MINUS = new AlgebraicLogicalOperatorKind(_ALK_MINUS);
  public static final int _ALK_UNARY_MINUS = 2;
  public static final AlgebraicLogicalOperatorKind ALK_UNARY_MINUS = new AlgebraicLogicalOperatorKind(_ALK_UNARY_MINUS);
  public static final int _ALK_MULTIPLY = 3;
  public static final AlgebraicLogicalOperatorKind ALK_MULTIPLY = new AlgebraicLogicalOperatorKind(_ALK_MULTIPLY);
  public static final int _ALK_REAL_DIVIDE = 4;
  public static final AlgebraicLogicalOperatorKind ALK_REAL_DIVIDE = new AlgebraicLogicalOperatorKind(_ALK_REAL_DIVIDE);
  public static final int _ALK_INTEGER_DIVIDE = 5;
  public static final AlgebraicLogicalOperatorKind ALK_INTEGER_DIVIDE = new AlgebraicLogicalOperatorKind(_ALK_INTEGER_DIVIDE);
  public static final int _ALK_MODULO = 6;
  public static final AlgebraicLogicalOperatorKind ALK_MODULO = new AlgebraicLogicalOperatorKind(_ALK_MODULO);
  public static final int _ALK_POWER = 7;
  public static final AlgebraicLogicalOperatorKind ALK_POWER = new AlgebraicLogicalOperatorKind(_ALK_POWER);
  public static final int _ALK_AND = 8;
  public static final AlgebraicLogicalOperatorKind ALK_AND = new AlgebraicLogicalOperatorKind(_ALK_AND);
  public static final int _ALK_OR = 9;
  public static final AlgebraicLogicalOperatorKind ALK_OR = new AlgebraicLogicalOperatorKind(_ALK_OR);
  public static final int _ALK_NOT = 10;
  public static final AlgebraicLogicalOperatorKind ALK_NOT = new AlgebraicLogicalOperatorKind(_ALK_NOT);
  public static final int _ALK_EQUAL = 11;
  public static final AlgebraicLogicalOperatorKind ALK_EQUAL = new AlgebraicLogicalOperatorKind(_ALK_EQUAL);
  public static final int _ALK_NOT_EQUAL = 12;
  public static final AlgebraicLogicalOperatorKind ALK_NOT_EQUAL = new AlgebraicLogicalOperatorKind(_ALK_NOT_EQUAL);
  public static final int _ALK_LESS_THAN = 13;
  public static final AlgebraicLogicalOperatorKind ALK_LESS_THAN = new AlgebraicLogicalOperatorKind(_ALK_LESS_THAN);
  public static final int _ALK_GREATER_THAN = 14;
  public static final AlgebraicLogicalOperatorKind ALK_GREATER_THAN = new AlgebraicLogicalOperatorKind(_ALK_GREATER_THAN);
  public static final int _ALK_LESS_EQUAL = 15;
  public static final AlgebraicLogicalOperatorKind ALK_LESS_EQUAL = new AlgebraicLogicalOperatorKind(_ALK_LESS_EQUAL);
  public static final int _ALK_GREATER_EQUAL = 16;
  public static final AlgebraicLogicalOperatorKind ALK_GREATER_EQUAL = new AlgebraicLogicalOperatorKind(_ALK_GREATER_EQUAL);

  public int value ()
  {
    return __value;
  }

  /**
   * Checks the range before indexing, so a bad code raises the unchecked CORBA BAD_PARAM exception
   * rather than an ArrayIndexOutOfBoundsException; for example 7 yields ALK_POWER, while -1 or 17
   * throws.
   */
  public static AlgebraicLogicalOperatorKind from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected AlgebraicLogicalOperatorKind (int value)
  {
    __value = value;
    // Registers the instance under its code, which is what lets from_int return it.
    __array[__value] = this;
  }
} // class AlgebraicLogicalOperatorKind
