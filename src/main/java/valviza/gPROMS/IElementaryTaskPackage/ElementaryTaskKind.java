/*
 * Maps the IDL enumeration of elementary task kinds onto a Java class in which each kind is one
 * shared instance carrying a fixed integer code. While the class initialises, every constant's
 * constructor stores itself in a static table at the position given by its code. Afterwards
 * value() returns an instance's code for sending, and from_int looks the code up in the table to
 * recover the instance on receipt, so == comparison against the named constants works. The
 * constants depend on the table being declared before them.
 */
package valviza.gPROMS.IElementaryTaskPackage;

/**
* The possible elementary task types. 
*/
public class ElementaryTaskKind implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * The code this instance stands for; it also serves as its index in the table.
   */
  private        int __value;
  /**
   * Seventeen kinds with codes 0 to 16; the table is sized from this, so adding a kind without
   * raising it makes the new constructor index out of bounds and fail class initialisation.
   */
  private static int __size = 17;
  /**
   * Lookup table filled by the constructors in declaration order; slot n holds the constant whose
   * code is n.
   */
  private static valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind[] __array = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind [__size];

  public static final int _ETK_CONTINUE = 0;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_CONTINUE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_CONTINUE);
  public static final int _ETK_REASSIGN = 1;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_REASSIGN = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_REASSIGN);
  public static final int _ETK_RESET = 2;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_RESET = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_RESET);
  public static final int _ETK_REINITIAL = 3;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_REINITIAL = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_REINITIAL);
  public static final int _ETK_REPLACE = 4;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_REPLACE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_REPLACE);
  public static final int _ETK_MESSAGE = 5;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_MESSAGE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_MESSAGE);
  public static final int _ETK_SWITCH = 6;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_SWITCH = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_SWITCH);
  public static final int _ETK_MONITOR = 7;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_MONITOR = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_MONITOR);
  public static final int _ETK_STOP = 8;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_STOP = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_STOP);
  public static final int _ETK_GET = 9;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_GET = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_GET);
  public static final int _ETK_SEND = 10;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_SEND = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_SEND);
  public static final int _ETK_PAUSE = 11;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_PAUSE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_PAUSE);
  public static final int _ETK_MATHINFO = 12;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_MATHINFO = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_MATHINFO);
  public static final int _ETK_LINEARISE = 13;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_LINEARISE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_LINEARISE);
  public static final int _ETK_SAVE = 14;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_SAVE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_SAVE);
  public static final int _ETK_RESTORE = 15;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_RESTORE = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_RESTORE);
  public static final int _ETK_RESETRESULTS = 16;
  public static final valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind ETK_RESETRESULTS = new valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind(_ETK_RESETRESULTS);


  /**
   * Gives the integer form of this kind, for example 12 for ETK_MATHINFO.
   */
  public int value ()
  {
    return __value;
  }

  public static valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind from_int (int value)
  {
    // Rejects codes outside the table with BAD_PARAM: 16 returns ETK_RESETRESULTS, but 17 or -1 is
    // refused before indexing.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  /**
   * Records the code and registers this instance in the table, which is what lets from_int find it
   * later; a code at or beyond the table size throws ArrayIndexOutOfBoundsException here.
   */
  protected ElementaryTaskKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class ElementaryTaskKind
