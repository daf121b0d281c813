/*
 * Gives each composite task kind one shared instance that carries its integer code, following the
 * IDL-to-Java enum pattern. Each constructor call stores the instance at its code in a static
 * table that from_int reads back, so decoding an integer yields the very object held by the
 * matching constant.
 */
package valviza.gPROMS.ICompositeTaskPackage;

public class CompositeTaskKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 4;
  /**
   * Declared ahead of the constants so that it already exists when their constructors write into
   * it.
   */
  private static valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind[] __array = new valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind [__size];

  public static final int _CMK_SEQUENCE = 0;
  public static final valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind CMK_SEQUENCE = new valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind(_CMK_SEQUENCE);
  public static final int _CMK_PARALLEL = 1;
  public static final valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind CMK_PARALLEL = new valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind(_CMK_PARALLEL);
  public static final int _CMK_WHILE = 2;
  public static final valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind CMK_WHILE = new valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind(_CMK_WHILE);
  public static final int _CMK_IF = 3;
  public static final valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind CMK_IF = new valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind(_CMK_IF);


  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind from_int (int value)
  {
    // Codes 0 to 3 are valid; 2 gives CMK_WHILE, while 4 raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected CompositeTaskKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class CompositeTaskKind
