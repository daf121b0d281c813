/*
 * Models the 7 discretisation method kinds as shared instances with int codes 0 to 6, using the
 * same table scheme: the constructor stores each instance at its code, value returns the code, and
 * from_int returns the stored instance for a code in range.
 */
package valviza.gPROMS.IExpressionDiscretisationMethodNodePackage;

public class DiscretisationMethodKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  /**
   * Equals the number of constants; a new kind needs a code equal to this value, and the size must
   * then be raised by one.
   */
  private static int __size = 7;
  private static DiscretisationMethodKind[] __array = new DiscretisationMethodKind [__size];

  public static final int _DMK_BFDM = 0;
  public static final DiscretisationMethodKind DMK_BFDM = new DiscretisationMethodKind(_DMK_BFDM);
  public static final int _DMK_CFDM = 1;
  public static final DiscretisationMethodKind DMK_CFDM = new DiscretisationMethodKind(_DMK_CFDM);
  public static final int _DMK_FFDM = 2;
  public static final DiscretisationMethodKind DMK_FFDM = new DiscretisationMethodKind(_DMK_FFDM);
  public static final int _DMK_OCFEM = 3;
  public static final DiscretisationMethodKind DMK_OCFEM = new DiscretisationMethodKind(_DMK_OCFEM);
  public static final int _DMK_UFDM = 4;
  public static final DiscretisationMethodKind DMK_UFDM = new DiscretisationMethodKind(_DMK_UFDM);
  public static final int _DMK_GQM = 5;
  public static final DiscretisationMethodKind DMK_GQM = new DiscretisationMethodKind(_DMK_GQM);
  public static final int _DMK_FDM = 6;
  public static final DiscretisationMethodKind DMK_FDM = new DiscretisationMethodKind(_DMK_FDM);

  public int value ()
  {
    return __value;
  }

  /**
   * Codes outside 0 to 6, such as 7, throw BAD_PARAM instead of indexing past the table.
   */
  public static DiscretisationMethodKind from_int (int value)
  {
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected DiscretisationMethodKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
} // class DiscretisationMethodKind
