/*
 * Holds an element index that is either a numeric int or a String name, selected by an
 * ElementIndexKind discriminator. The one-argument forms of Index and NamedIndex set the matching
 * discriminator and mark the object as set. The two-argument forms first reject a discriminator
 * for the other branch, throwing BAD_OPERATION before anything changes. The getters throw
 * BAD_OPERATION before any setter has run, or when the other branch is active.
 */
package valviza.gPROMS;

/**
 * <p>Represents a fixed element index (numeric or named).</p>
 **/
public final class FixedElementIndex implements org.omg.CORBA.portable.IDLEntity 
{
  private int ___Index;
  private String ___NamedIndex;
  private ElementIndexKind __discriminator;
  /**
   * Guards discriminator(), because __discriminator is still null until the first setter call.
   */
  private boolean __uninitialized = true;
	
  public ElementIndexKind discriminator() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    return __discriminator;
  }
	
  public int Index() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    // For example, after NamedIndex("a") this check throws, even though ___Index still holds 0 or
    // an earlier number.
    verifyIndex(__discriminator);
    return ___Index;
  }
	
  public void Index(int value) 
  {
    __discriminator = ElementIndexKind.EIK_FIXED;
    ___Index = value;
    __uninitialized = false;
  }

  public void Index(ElementIndexKind discriminator, int value) 
  {
    verifyIndex(discriminator);
    __discriminator = discriminator;
    ___Index = value;
    __uninitialized = false;
  }
	
  private void verifyIndex(ElementIndexKind discriminator) 
  {
    if (discriminator != ElementIndexKind.EIK_FIXED)
      throw new org.omg.CORBA.BAD_OPERATION();
  }
	
  public String NamedIndex() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyNamedIndex(__discriminator);
    return ___NamedIndex;
  }
	
  public void NamedIndex(String value) 
  {
    __discriminator = ElementIndexKind.EIK_NAME_FIXED;
    ___NamedIndex = value;
    __uninitialized = false;
  }
	
  public void NamedIndex(ElementIndexKind discriminator, String value) 
  {
    verifyNamedIndex(discriminator);
    __discriminator = discriminator;
    ___NamedIndex = value;
    __uninitialized = false;
  }
	
  private void verifyNamedIndex(ElementIndexKind discriminator) 
  {
    if (discriminator != ElementIndexKind.EIK_NAME_FIXED)
      throw new org.omg.CORBA.BAD_OPERATION();
  }
	
}
