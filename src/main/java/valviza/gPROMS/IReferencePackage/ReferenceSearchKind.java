package valviza.gPROMS.IReferencePackage;

/**
	This is used to specify what kind of operation is to be performed 
	when checking for referencing objects.  The only thing currently 
	supported is checking for references in constraints.

	@param RSK_CONSTRAINT Checking for model/objects being
	        referenced in a constraint.
*/
public class ReferenceSearchKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 1;
  /**
   * Must exist before RSK_CONSTRAINT is built, because its constructor stores the new instance at
   * index 0 here.
   */
  private static ReferenceSearchKind[] __array = new ReferenceSearchKind [__size];

  public static final int _RSK_CONSTRAINT = 0;
  public static final ReferenceSearchKind RSK_CONSTRAINT = new ReferenceSearchKind(_RSK_CONSTRAINT);

  public int value ()
  {
    return __value;
  }

  public static ReferenceSearchKind from_int (int value)
  {
    // Only 0 is accepted, giving RSK_CONSTRAINT. Any other value raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ReferenceSearchKind (int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
