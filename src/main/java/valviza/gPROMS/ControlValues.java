/*
 * Tagged union of three forms of control values: one invariant quantity, a piecewise-constant
 * quantity list, or piecewise-linear values, selected by a TimeVariationKind discriminator. Each
 * setter records its branch's discriminator and marks the union initialised. Each getter throws
 * BAD_OPERATION if nothing was set, and again unless the stored discriminator selects its own
 * branch. ControlValuesHelper fills instances through the setters when reading and drains them
 * through the getters when writing.
 */
package valviza.gPROMS;

public final class ControlValues implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Only the field matching __discriminator is reachable; switching branches leaves the previous
   * field's reference in place but hidden behind the getters' checks.
   */
  private valviza.gPROMS.TypedQuantity ___InvariantValue;
  private valviza.gPROMS.TypedQuantityList ___PWConstantValues;
  private valviza.gPROMS.LinearControlValues ___PWLinearValues;
  private valviza.gPROMS.TimeVariationKind __discriminator;
  /**
   * Stays true until any setter runs; it guards discriminator() and every getter.
   */
  private boolean __uninitialized = true;

  public ControlValues ()
  {
  } // ctor

  public valviza.gPROMS.TimeVariationKind discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    return __discriminator;
  }

  public valviza.gPROMS.TypedQuantity InvariantValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    // Example: after PWLinearValues(v), the stored discriminator is TVK_PIECEWISE_LINEAR, so this
    // check throws BAD_OPERATION.
    verifyInvariantValue(__discriminator);
    return ___InvariantValue;
  }

  public void InvariantValue (final valviza.gPROMS.TypedQuantity value)
  {
    __discriminator = valviza.gPROMS.TimeVariationKind.TVK_TIME_INVARIANT;
    ___InvariantValue = value;
    __uninitialized = false;
  }

  /**
   * Verifies the caller's discriminator before assigning anything, so a wrong label throws
   * BAD_OPERATION and leaves the union as it was.
   */
  public void InvariantValue (final valviza.gPROMS.TimeVariationKind discriminator, final valviza.gPROMS.TypedQuantity value)
  {
    verifyInvariantValue(discriminator);
    __discriminator = discriminator;
    ___InvariantValue = value;
    __uninitialized = false;
  }

  private void verifyInvariantValue (final valviza.gPROMS.TimeVariationKind discriminator)
  {
    // Compares by reference, relying on discriminator values being the shared constant instances.
    if (discriminator != valviza.gPROMS.TimeVariationKind.TVK_TIME_INVARIANT)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public valviza.gPROMS.TypedQuantityList PWConstantValues ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyPWConstantValues(__discriminator);
    return ___PWConstantValues;
  }

  public void PWConstantValues (final valviza.gPROMS.TypedQuantityList value)
  {
    __discriminator = valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_CONSTANT;
    ___PWConstantValues = value;
    __uninitialized = false;
  }

  /**
   * As with InvariantValue, the label is checked before any state changes.
   */
  public void PWConstantValues (final valviza.gPROMS.TimeVariationKind discriminator, final valviza.gPROMS.TypedQuantityList value)
  {
    verifyPWConstantValues(discriminator);
    __discriminator = discriminator;
    ___PWConstantValues = value;
    __uninitialized = false;
  }

  private void verifyPWConstantValues (final valviza.gPROMS.TimeVariationKind discriminator)
  {
    if (discriminator != valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_CONSTANT)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public valviza.gPROMS.LinearControlValues PWLinearValues ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyPWLinearValues(__discriminator);
    return ___PWLinearValues;
  }

  public void PWLinearValues (final valviza.gPROMS.LinearControlValues value)
  {
    __discriminator = valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_LINEAR;
    ___PWLinearValues = value;
    __uninitialized = false;
  }

  /**
   * Only TVK_PIECEWISE_LINEAR passes the check; any other label throws before anything is stored.
   */
  public void PWLinearValues (final valviza.gPROMS.TimeVariationKind discriminator, final valviza.gPROMS.LinearControlValues value)
  {
    verifyPWLinearValues(discriminator);
    __discriminator = discriminator;
    ___PWLinearValues = value;
    __uninitialized = false;
  }

  private void verifyPWLinearValues (final valviza.gPROMS.TimeVariationKind discriminator)
  {
    if (discriminator != valviza.gPROMS.TimeVariationKind.TVK_PIECEWISE_LINEAR)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

} // class ControlValues
