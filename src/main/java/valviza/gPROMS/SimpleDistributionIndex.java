/*
 * Holds a tagged union: at most one of an int index, an IntegerRange, a String name or a
 * NamedIndexRange is readable at a time, and the SimpleIndexKind discriminator chooses which one.
 * Each member has three accessors. The getter throws BAD_OPERATION unless a setter has run and the
 * current discriminator selects that member. The one-argument setter sets the discriminator to the
 * member's own kind. The two-argument setter first checks that the given kind matches. The
 * _default methods select a kind with no member, such as SIK_BLANK. When a different member is set
 * later, the old field keeps its value, but no getter can reach it.
 */
package valviza.gPROMS;

public final class SimpleDistributionIndex implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * One field per branch; only the field that matches __discriminator is ever returned, so the
   * other fields may hold stale values from earlier assignments.
   */
  private int ___Index;
  private valviza.gPROMS.IntegerRange ___Range;
  private String ___NamedIndex;
  private valviza.gPROMS.NamedIndexRange ___NamedRange;
  private valviza.gPROMS.SimpleIndexKind __discriminator;
  /**
   * Stays true until any setter or _default runs; while it is true, discriminator() and every
   * getter throw BAD_OPERATION, so a freshly constructed instance can neither be read nor written
   * by the helper.
   */
  private boolean __uninitialized = true;

  public valviza.gPROMS.SimpleIndexKind discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    return __discriminator;
  }

  public int Index ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    // The uninitialized check comes first, then the kind check; e.g. after Range(r), calling
    // Index() fails here because the discriminator is SIK_RANGE.
    verifyIndex(__discriminator);
    return ___Index;
  }

  public void Index (int value)
  {
    // Example: Index(5) leaves discriminator() returning SIK_FIXED and Index() returning 5, while
    // Range(), NamedIndex() and NamedRange() throw.
    __discriminator = valviza.gPROMS.SimpleIndexKind.SIK_FIXED;
    ___Index = value;
    __uninitialized = false;
  }

  public void Index (valviza.gPROMS.SimpleIndexKind discriminator, int value)
  {
    // The kind is verified before anything is assigned, so a mismatched discriminator throws and
    // leaves the union's previous state intact.
    verifyIndex(discriminator);
    __discriminator = discriminator;
    ___Index = value;
    __uninitialized = false;
  }

  private void verifyIndex (valviza.gPROMS.SimpleIndexKind discriminator)
  {
    if (discriminator != valviza.gPROMS.SimpleIndexKind.SIK_FIXED)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public valviza.gPROMS.IntegerRange Range ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyRange(__discriminator);
    return ___Range;
  }

  public void Range (valviza.gPROMS.IntegerRange value)
  {
    __discriminator = valviza.gPROMS.SimpleIndexKind.SIK_RANGE;
    ___Range = value;
    __uninitialized = false;
  }

  public void Range (valviza.gPROMS.SimpleIndexKind discriminator, valviza.gPROMS.IntegerRange value)
  {
    verifyRange(discriminator);
    __discriminator = discriminator;
    ___Range = value;
    __uninitialized = false;
  }

  private void verifyRange (valviza.gPROMS.SimpleIndexKind discriminator)
  {
    if (discriminator != valviza.gPROMS.SimpleIndexKind.SIK_RANGE)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public String NamedIndex ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyNamedIndex(__discriminator);
    return ___NamedIndex;
  }

  public void NamedIndex (String value)
  {
    __discriminator = valviza.gPROMS.SimpleIndexKind.SIK_NAME_FIXED;
    ___NamedIndex = value;
    __uninitialized = false;
  }

  public void NamedIndex (valviza.gPROMS.SimpleIndexKind discriminator, String value)
  {
    verifyNamedIndex(discriminator);
    __discriminator = discriminator;
    ___NamedIndex = value;
    __uninitialized = false;
  }

  private void verifyNamedIndex (valviza.gPROMS.SimpleIndexKind discriminator)
  {
    if (discriminator != valviza.gPROMS.SimpleIndexKind.SIK_NAME_FIXED)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public valviza.gPROMS.NamedIndexRange NamedRange ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyNamedRange(__discriminator);
    return ___NamedRange;
  }

  public void NamedRange (valviza.gPROMS.NamedIndexRange value)
  {
    __discriminator = valviza.gPROMS.SimpleIndexKind.SIK_NAME_RANGE;
    ___NamedRange = value;
    __uninitialized = false;
  }

  public void NamedRange (valviza.gPROMS.SimpleIndexKind discriminator, valviza.gPROMS.NamedIndexRange value)
  {
    verifyNamedRange(discriminator);
    __discriminator = discriminator;
    ___NamedRange = value;
    __uninitialized = false;
  }

  private void verifyNamedRange (valviza.gPROMS.SimpleIndexKind discriminator)
  {
    if (discriminator != valviza.gPROMS.SimpleIndexKind.SIK_NAME_RANGE)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  /**
   * Selects SIK_BLANK, which has no payload; afterwards discriminator() works, but all four member
   * getters throw.
   */
  public void _default ()
  {
    __discriminator = valviza.gPROMS.SimpleIndexKind.SIK_BLANK;
    __uninitialized = false;
  }

  public void _default (valviza.gPROMS.SimpleIndexKind discriminator)
  {
    // Accepts only kinds outside the four member kinds; e.g. SIK_BLANK passes, while SIK_RANGE
    // throws BAD_OPERATION and nothing changes.
    verifyDefault(discriminator);
    __discriminator = discriminator;
    __uninitialized = false;
  }

  // only discriminators without a member of their own may select the default branch
  private void verifyDefault (valviza.gPROMS.SimpleIndexKind value)
  {
    switch (value.value ())
    {
      case valviza.gPROMS.SimpleIndexKind._SIK_FIXED:
      case valviza.gPROMS.SimpleIndexKind._SIK_RANGE:
      case valviza.gPROMS.SimpleIndexKind._SIK_NAME_FIXED:
      case valviza.gPROMS.SimpleIndexKind._SIK_NAME_RANGE:
        throw new org.omg.CORBA.BAD_OPERATION();
      default:
        return;
    }
  }
}
