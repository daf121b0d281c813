/*
 * Maps a nine-member IDL enumeration of operator node kinds onto one shared instance per code,
 * from 0 to 8 with EOK_INVALID last. Constants register themselves in the lookup array as the
 * class initialises, and from_int turns a received integer back into that instance. The array
 * fields must therefore stay declared above the constants.
 */
package valviza.gPROMS.IExpressionOperatorNodePackage;

public class ExpressionOperatorNodeKind implements org.omg.CORBA.portable.IDLEntity
{
   
  private        int __value;
  private static int __size = 9;
  private static ExpressionOperatorNodeKind[] __array = new ExpressionOperatorNodeKind [__size];

  public static final int _EOK_DERIVATIVE = 0;
  public static final ExpressionOperatorNodeKind EOK_DERIVATIVE = new ExpressionOperatorNodeKind(_EOK_DERIVATIVE);
  public static final int _EOK_INTEGRAL = 1;
  public static final ExpressionOperatorNodeKind EOK_INTEGRAL = new ExpressionOperatorNodeKind(_EOK_INTEGRAL);
  public static final int _EOK_PARTIAL = 2;
  public static final ExpressionOperatorNodeKind EOK_PARTIAL = new ExpressionOperatorNodeKind(_EOK_PARTIAL);
  public static final int _EOK_FUNCTION = 3;
  public static final ExpressionOperatorNodeKind EOK_FUNCTION = new ExpressionOperatorNodeKind(_EOK_FUNCTION);
  public static final int _EOK_FOREIGN_OBJECT_METHOD = 4;
  public static final ExpressionOperatorNodeKind EOK_FOREIGN_OBJECT_METHOD = new ExpressionOperatorNodeKind(_EOK_FOREIGN_OBJECT_METHOD);
  public static final int _EOK_DOMAIN_DISCRETISATION = 5;
  public static final ExpressionOperatorNodeKind EOK_DOMAIN_DISCRETISATION = new ExpressionOperatorNodeKind(_EOK_DOMAIN_DISCRETISATION);
  public static final int _EOK_ALGEBRAIC_LOGICAL_OPERATOR = 6;
  public static final ExpressionOperatorNodeKind EOK_ALGEBRAIC_LOGICAL_OPERATOR = new ExpressionOperatorNodeKind(_EOK_ALGEBRAIC_LOGICAL_OPERATOR);
  public static final int _EOK_VECTOR = 7;
  public static final ExpressionOperatorNodeKind EOK_VECTOR = new ExpressionOperatorNodeKind(_EOK_VECTOR);
  public static final int _EOK_INVALID = 8;
  public static final ExpressionOperatorNodeKind EOK_INVALID = new ExpressionOperatorNodeKind(_EOK_INVALID);

  public int value ()
  {
    // Returns the code fixed at construction, which matches the _EOK_ int constants used in
    // switches.
    return __value;
  }

  public static ExpressionOperatorNodeKind from_int (int value)
  {
    // For example, 6 yields EOK_ALGEBRAIC_LOGICAL_OPERATOR, while 9 or any negative code raises
    // BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ExpressionOperatorNodeKind (int value)
  {
    __value = value;
    // The constructor is protected, so a subclass could build a second instance with an existing
    // code, and that instance would replace the registered one.
    __array[__value] = this;
  }

} // class ExpressionOperatorNodeKind
