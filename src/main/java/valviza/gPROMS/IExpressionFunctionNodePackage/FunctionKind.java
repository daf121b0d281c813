/*
 * Models the 32 function kinds as shared instances paired with int codes 0 to 31. The constructor
 * enters each instance into a static table at its code. value gives the code written to a stream,
 * and from_int turns a code back into the stored instance, so a decoded kind is the same object as
 * its constant and == comparison works. FunctionKindHelper relies on these codes lining up with
 * the order of its TypeCode member names.
 */
package valviza.gPROMS.IExpressionFunctionNodePackage;

public class FunctionKind implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Code of this kind and its index in the static table, fixed at construction.
   */
  private        int __value;
  /**
   * Must equal the count of constants, 32 here. Adding a kind means giving it code 32 and raising
   * this to 33; otherwise the constructor would index past the table.
   */
  private static int __size = 32;
  /**
   * Must be initialized before the constants: Java runs static initializers in textual order and
   * the constructor writes into this array, so declared later it would still be null.
   */
  private static FunctionKind[] __array = new FunctionKind [__size];

  /**
   * Codes run consecutively from 0 with no gaps, because from_int treats every index below __size
   * as a valid kind and would return null for an unfilled slot.
   */
  public static final int _FNK_ABS = 0;
  public static final FunctionKind FNK_ABS = new FunctionKind(_FNK_ABS);
  public static final int _FNK_ACOS = 1;
  public static final FunctionKind FNK_ACOS = new FunctionKind(_FNK_ACOS);
  public static final int _FNK_ASIN = 2;
  public static final FunctionKind FNK_ASIN = new FunctionKind(_FNK_ASIN);
  public static final int _FNK_ATAN = 3;
  public static final FunctionKind FNK_ATAN = new FunctionKind(_FNK_ATAN);
  public static final int _FNK_COS = 4;
  public static final FunctionKind FNK_COS = new FunctionKind(_FNK_COS);
  public static final int _FNK_COSH = 5;
  public static final FunctionKind FNK_COSH = new FunctionKind(_FNK_COSH);
  public static final int _FNK_EXP = 6;
  public static final FunctionKind FNK_EXP = new FunctionKind(_FNK_EXP);
  public static final int _FNK_INT = 7;
  public static final FunctionKind FNK_INT = new FunctionKind(_FNK_INT);
  public static final int _FNK_LOG = 8;
  public static final FunctionKind FNK_LOG = new FunctionKind(_FNK_LOG);
  public static final int _FNK_LOG10 = 9;
  public static final FunctionKind FNK_LOG10 = new FunctionKind(_FNK_LOG10);
  public static final int _FNK_SGN = 10;
  public static final FunctionKind FNK_SGN = new FunctionKind(_FNK_SGN);
  public static final int _FNK_SIN = 11;
  public static final FunctionKind FNK_SIN = new FunctionKind(_FNK_SIN);
  public static final int _FNK_SINH = 12;
  public static final FunctionKind FNK_SINH = new FunctionKind(_FNK_SINH);
  public static final int _FNK_SQRT = 13;
  public static final FunctionKind FNK_SQRT = new FunctionKind(_FNK_SQRT);
  public static final int _FNK_TAN = 14;
  public static final FunctionKind FNK_TAN = new FunctionKind(_FNK_TAN);
  public static final int _FNK_TANH = 15;
  public static final FunctionKind FNK_TANH = new FunctionKind(_FNK_TANH);
  public static final int _FNK_OLD = 16;
  public static final FunctionKind FNK_OLD = new FunctionKind(_FNK_OLD);
  public static final int _FNK_INTERSECTION = 17;
  public static final FunctionKind FNK_INTERSECTION = new FunctionKind(_FNK_INTERSECTION);
  public static final int _FNK_MAX = 18;
  public static final FunctionKind FNK_MAX = new FunctionKind(_FNK_MAX);
  public static final int _FNK_MIN = 19;
  public static final FunctionKind FNK_MIN = new FunctionKind(_FNK_MIN);
  public static final int _FNK_PRODUCT = 20;
  public static final FunctionKind FNK_PRODUCT = new FunctionKind(_FNK_PRODUCT);
  public static final int _FNK_SIGMA = 21;
  public static final FunctionKind FNK_SIGMA = new FunctionKind(_FNK_SIGMA);
  public static final int _FNK_UNION = 22;
  public static final FunctionKind FNK_UNION = new FunctionKind(_FNK_UNION);
  public static final int _FNK_BETA = 23;
  public static final FunctionKind FNK_BETA = new FunctionKind(_FNK_BETA);
  public static final int _FNK_BINARY = 24;
  public static final FunctionKind FNK_BINARY = new FunctionKind(_FNK_BINARY);
  public static final int _FNK_EXPONENTIAL = 25;
  public static final FunctionKind FNK_EXPONENTIAL = new FunctionKind(_FNK_EXPONENTIAL);
  public static final int _FNK_GAMMA = 26;
  public static final FunctionKind FNK_GAMMA = new FunctionKind(_FNK_GAMMA);
  public static final int _FNK_INTEGER_UNIFORM = 27;
  public static final FunctionKind FNK_INTEGER_UNIFORM = new FunctionKind(_FNK_INTEGER_UNIFORM);
  public static final int _FNK_NORMAL = 28;
  public static final FunctionKind FNK_NORMAL = new FunctionKind(_FNK_NORMAL);
  public static final int _FNK_TRIANGULAR = 29;
  public static final FunctionKind FNK_TRIANGULAR = new FunctionKind(_FNK_TRIANGULAR);
  public static final int _FNK_UNIFORM = 30;
  public static final FunctionKind FNK_UNIFORM = new FunctionKind(_FNK_UNIFORM);
  public static final int _FNK_WEIBULL = 31;
  public static final FunctionKind FNK_WEIBULL = new FunctionKind(_FNK_WEIBULL);

  public int value ()
  {
    return __value;
  }

  /**
   * Accepts only 0 to 31. from_int(21) returns FNK_SIGMA, while 32 or a negative number throws the
   * unchecked BAD_PARAM exception, which FunctionKindHelper.read lets propagate for bad stream
   * data.
   */
  public static FunctionKind from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected FunctionKind (int value)
  {
    __value = value;
    // Registering here is what lets from_int find the instance by its code.
    __array[__value] = this;
  }
} // class FunctionKind
