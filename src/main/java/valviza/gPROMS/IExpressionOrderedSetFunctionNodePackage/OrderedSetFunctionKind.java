/*
 * Maps a seven-member IDL enumeration of ordered-set function kinds onto singleton instances
 * indexed by codes 0 to 6. Each constructor call during static initialisation fills one slot of
 * the lookup array. from_int reads that array to turn an integer back into its instance, so
 * callers can compare kinds with ==.
 */
package valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage;

public class OrderedSetFunctionKind implements org.omg.CORBA.portable.IDLEntity
{
  
  private        int __value;
  /**
   * Equals the count of constants. Adding a constant requires raising this value too, or the new
   * constructor call overflows the array.
   */
  private static int __size = 7;
  private static OrderedSetFunctionKind[] __array = new OrderedSetFunctionKind [__size];

  public static final int _OFK_CARDINALITY = 0;
  public static final OrderedSetFunctionKind OFK_CARDINALITY = new OrderedSetFunctionKind(_OFK_CARDINALITY);
  public static final int _OFK_FIRST_ELEMENT = 1;
  public static final OrderedSetFunctionKind OFK_FIRST_ELEMENT = new OrderedSetFunctionKind(_OFK_FIRST_ELEMENT);
  public static final int _OFK_LAST_ELEMENT = 2;
  public static final OrderedSetFunctionKind OFK_LAST_ELEMENT = new OrderedSetFunctionKind(_OFK_LAST_ELEMENT);
  public static final int _OFK_INDEXED_ELEMENT = 3;
  public static final OrderedSetFunctionKind OFK_INDEXED_ELEMENT = new OrderedSetFunctionKind(_OFK_INDEXED_ELEMENT);
  public static final int _OFK_ELEMENT_INDEX = 4;
  public static final OrderedSetFunctionKind OFK_ELEMENT_INDEX = new OrderedSetFunctionKind(_OFK_ELEMENT_INDEX);
  public static final int _OFK_CONTAINS_ELEMENT = 5;
  public static final OrderedSetFunctionKind OFK_CONTAINS_ELEMENT = new OrderedSetFunctionKind(_OFK_CONTAINS_ELEMENT);
  public static final int _OFK_SUBSET = 6;
  public static final OrderedSetFunctionKind OFK_SUBSET = new OrderedSetFunctionKind(_OFK_SUBSET);

  public int value ()
  {
    return __value;
  }

  public static OrderedSetFunctionKind from_int (int value)
  {
    // Code 4 yields OFK_ELEMENT_INDEX, while 7 raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected OrderedSetFunctionKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }

} // class OrderedSetFunctionKind
