/*
 * Holds exactly one of two branches, an IntegerRange or a NamedIndexRange, chosen by an
 * IndexRangeKind discriminator. Setters record the branch and mark the union as set. Getters throw
 * BAD_OPERATION if nothing has been set or if the other branch is active.
 */
package valviza.gPROMS;

public final class IndexRange implements org.omg.CORBA.portable.IDLEntity
{
  private IntegerRange ___Range;
  private NamedIndexRange ___NamedRange;
  private IndexRangeKind __discriminator;
  /**
   * Starts true, so discriminator() and both getters throw until a setter runs. A new IndexRange
   * therefore cannot be written by IndexRangeHelper until one branch is set.
   */
  private boolean __uninitialized = true;
  public IndexRange ()
  {
  }

  public IndexRangeKind discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    return __discriminator;
  }

  public IntegerRange Range ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyRange(__discriminator);
    return ___Range;
  }

  public void Range (IntegerRange value)
  {
    __discriminator = IndexRangeKind.IRK_RANGE;
    ___Range = value;
    __uninitialized = false;
  }

  public void Range (IndexRangeKind discriminator, IntegerRange value)
  {
    verifyRange(discriminator);
    __discriminator = discriminator;
    ___Range = value;
    __uninitialized = false;
  }

  private void verifyRange (IndexRangeKind discriminator)
  {
    if (discriminator != IndexRangeKind.IRK_RANGE)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public NamedIndexRange NamedRange ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyNamedRange(__discriminator);
    return ___NamedRange;
  }

  /**
   * Switching branches leaves the old branch's field in place, but the getters never reach it
   * because the discriminator now names the new branch.
   */
  public void NamedRange (NamedIndexRange value)
  {
    __discriminator = IndexRangeKind.IRK_NAME_RANGE;
    ___NamedRange = value;
    __uninitialized = false;
  }

  public void NamedRange (IndexRangeKind discriminator, NamedIndexRange value)
  {
    verifyNamedRange(discriminator);
    __discriminator = discriminator;
    ___NamedRange = value;
    __uninitialized = false;
  }

  private void verifyNamedRange (IndexRangeKind discriminator)
  {
    if (discriminator != IndexRangeKind.IRK_NAME_RANGE)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

} // class IndexRange
