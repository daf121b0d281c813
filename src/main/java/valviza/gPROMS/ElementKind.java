/*
 * Models a closed set of 28 element kinds as singleton objects, each pairing an int code from 0 to
 * 27 with one instance of this class. Each constant's constructor registers its instance in a
 * shared static table indexed by code. That lets from_int turn a code read off a stream back into
 * the same object whose value() produced it. Java runs static initializers in source order, so the
 * size and table fields must stay above the constants.
 */
package valviza.gPROMS;

public class ElementKind implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Code of this instance, set once in the constructor and returned by value(); for each constant
   * it equals the matching _ENK_ int.
   */
  private        int __value;
  /**
   * Number of codes. from_int accepts 0 to __size - 1, and a new constant with code 28 or more
   * would throw ArrayIndexOutOfBoundsException in its constructor unless this is raised.
   */
  private static int __size = 28;
  /**
   * Lookup table from code to instance, filled by the constructor as each constant below is
   * initialized; if it moved below the constants, the first constructor would find it null.
   */
  private static ElementKind[] __array = new ElementKind [__size];

  /**
   * Each int code is both the table index and a compile-time constant usable as a switch case
   * label; for example _ENK_MODEL_VARIABLE is 14, and ENK_MODEL_VARIABLE.value() returns 14.
   */
  public static final int _ENK_UNKNOWN = 0;
  public static final ElementKind ENK_UNKNOWN = new ElementKind(_ENK_UNKNOWN);
  public static final int _ENK_ITERATOR = 1;
  public static final ElementKind ENK_ITERATOR = new ElementKind(_ENK_ITERATOR);
  public static final int _ENK_FUNCTION = 2;
  public static final ElementKind ENK_FUNCTION = new ElementKind(_ENK_FUNCTION);
  public static final int _ENK_ORDERED_SET_FUNCTION = 3;
  public static final ElementKind ENK_ORDERED_SET_FUNCTION = new ElementKind(_ENK_ORDERED_SET_FUNCTION);
  public static final int _ENK_FOREIGN_OBJECT_METHOD = 4;
  public static final ElementKind ENK_FOREIGN_OBJECT_METHOD = new ElementKind(_ENK_FOREIGN_OBJECT_METHOD);
  public static final int _ENK_MODEL_INTEGER_PARAMETER = 5;
  public static final ElementKind ENK_MODEL_INTEGER_PARAMETER = new ElementKind(_ENK_MODEL_INTEGER_PARAMETER);
  public static final int _ENK_MODEL_REAL_PARAMETER = 6;
  public static final ElementKind ENK_MODEL_REAL_PARAMETER = new ElementKind(_ENK_MODEL_REAL_PARAMETER);
  public static final int _ENK_MODEL_VALUE_TYPE_PARAMETER = 7;
  public static final ElementKind ENK_MODEL_VALUE_TYPE_PARAMETER = new ElementKind(_ENK_MODEL_VALUE_TYPE_PARAMETER);
  public static final int _ENK_MODEL_LOGICAL_PARAMETER = 8;
  public static final ElementKind ENK_MODEL_LOGICAL_PARAMETER = new ElementKind(_ENK_MODEL_LOGICAL_PARAMETER);
  public static final int _ENK_MODEL_ORDERED_SET = 9;
  public static final ElementKind ENK_MODEL_ORDERED_SET = new ElementKind(_ENK_MODEL_ORDERED_SET);
  public static final int _ENK_MODEL_FOREIGN_OBJECT = 10;
  public static final ElementKind ENK_MODEL_FOREIGN_OBJECT = new ElementKind(_ENK_MODEL_FOREIGN_OBJECT);
  public static final int _ENK_MODEL_DISTRIBUTION_DOMAIN = 11;
  public static final ElementKind ENK_MODEL_DISTRIBUTION_DOMAIN = new ElementKind(_ENK_MODEL_DISTRIBUTION_DOMAIN);
  public static final int _ENK_MODEL_UNIT = 12;
  public static final ElementKind ENK_MODEL_UNIT = new ElementKind(_ENK_MODEL_UNIT);
  public static final int _ENK_MODEL_PORT = 13;
  public static final ElementKind ENK_MODEL_PORT = new ElementKind(_ENK_MODEL_PORT);
  public static final int _ENK_MODEL_VARIABLE = 14;
  public static final ElementKind ENK_MODEL_VARIABLE = new ElementKind(_ENK_MODEL_VARIABLE);
  public static final int _ENK_MODEL_STREAM = 15;
  public static final ElementKind ENK_MODEL_STREAM = new ElementKind(_ENK_MODEL_STREAM);
  public static final int _ENK_MODEL_SELECTOR = 16;
  public static final ElementKind ENK_MODEL_SELECTOR = new ElementKind(_ENK_MODEL_SELECTOR);
  public static final int _ENK_MODEL_ENUMERATOR = 17;
  public static final ElementKind ENK_MODEL_ENUMERATOR = new ElementKind(_ENK_MODEL_ENUMERATOR);
  public static final int _ENK_TASK_INTEGER_PARAMETER = 18;
  public static final ElementKind ENK_TASK_INTEGER_PARAMETER = new ElementKind(_ENK_TASK_INTEGER_PARAMETER);
  public static final int _ENK_TASK_REAL_PARAMETER = 19;
  public static final ElementKind ENK_TASK_REAL_PARAMETER = new ElementKind(_ENK_TASK_REAL_PARAMETER);
  public static final int _ENK_TASK_LOGICAL_PARAMETER = 20;
  public static final ElementKind ENK_TASK_LOGICAL_PARAMETER = new ElementKind(_ENK_TASK_LOGICAL_PARAMETER);
  public static final int _ENK_TASK_INTEGER_EXPRESSION_PARAMETER = 21;
  public static final ElementKind ENK_TASK_INTEGER_EXPRESSION_PARAMETER = new ElementKind(_ENK_TASK_INTEGER_EXPRESSION_PARAMETER);
  public static final int _ENK_TASK_REAL_EXPRESSION_PARAMETER = 22;
  public static final ElementKind ENK_TASK_REAL_EXPRESSION_PARAMETER = new ElementKind(_ENK_TASK_REAL_EXPRESSION_PARAMETER);
  public static final int _ENK_TASK_LOGICAL_EXPRESSION_PARAMETER = 23;
  public static final ElementKind ENK_TASK_LOGICAL_EXPRESSION_PARAMETER = new ElementKind(_ENK_TASK_LOGICAL_EXPRESSION_PARAMETER);
  public static final int _ENK_TASK_MODEL_PARAMETER = 24;
  public static final ElementKind ENK_TASK_MODEL_PARAMETER = new ElementKind(_ENK_TASK_MODEL_PARAMETER);
  public static final int _ENK_TASK_INTEGER_VARIABLE = 25;
  public static final ElementKind ENK_TASK_INTEGER_VARIABLE = new ElementKind(_ENK_TASK_INTEGER_VARIABLE);
  public static final int _ENK_TASK_REAL_VARIABLE = 26;
  public static final ElementKind ENK_TASK_REAL_VARIABLE = new ElementKind(_ENK_TASK_REAL_VARIABLE);
  public static final int _ENK_TASK_LOGICAL_VARIABLE = 27;
  public static final ElementKind ENK_TASK_LOGICAL_VARIABLE = new ElementKind(_ENK_TASK_LOGICAL_VARIABLE);

  public int value ()
  {
    return __value;
  }

  /**
   * Maps a code back to its registered instance, so results can be compared with ==. For example,
   * from_int(14) returns ENK_MODEL_VARIABLE, while from_int(-1) or from_int(28) throws BAD_PARAM
   * instead of indexing outside the table.
   */
  public static ElementKind from_int (int _x)
  {
    if (_x >= 0 && _x < __size)
      return __array[_x];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  /**
   * Stores the code and registers this instance under it. A second instance built with the same
   * code would replace the earlier one in the table, and a code outside 0 to 27 throws
   * ArrayIndexOutOfBoundsException.
   */
  protected ElementKind (int _x)
  {
    __value = _x;
    __array[__value] = this;
  }
}
