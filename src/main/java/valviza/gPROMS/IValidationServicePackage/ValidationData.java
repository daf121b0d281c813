/*
 * Discriminated union holding exactly one of four payloads, selected by a ValidationErrorKind
 * discriminator. Each branch has a getter, a setter that fixes the discriminator to that branch's
 * kind, and a two-argument setter that accepts an explicit discriminator only if it matches that
 * kind. Getters throw BAD_OPERATION until some setter has run, and also whenever the stored
 * discriminator belongs to another branch. Setting a branch leaves the other branches' fields
 * untouched, but they become unreachable because the getters check only _d.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public final class ValidationData implements IDLEntity {
  private CyclicParameterDependencyData cyclicParameterDependency;
  private InvalidElementReferenceData invalidElementReference;
  private InvalidElementReferenceData unknownElementReference;
  private DefaultData unknownData;
  /**
   * Current branch selector; it is null until the first setter runs.
   */
  private ValidationErrorKind _d;
  /**
   * Stays true until any setter runs; while it is true, discriminator() and every getter throw
   * BAD_OPERATION, so ValidationDataHelper cannot write a freshly constructed union.
   */
  private boolean __uninitialized = true;
  public ValidationData() {
  }
  public valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator() {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    return this._d;
  }
  public valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData CyclicParameterDependency() {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    // Example: after UnknownData(d) the discriminator is VEK_DEFAULT, so this call throws
    // BAD_OPERATION instead of returning a stale or null field.
    verifyCyclicParameterDependency(_d);
    return cyclicParameterDependency;
  }
  public void CyclicParameterDependency(valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData value) {
    _d = ValidationErrorKind.VEK_CYCLIC_PARAMETER_DEPENDENCY;
    cyclicParameterDependency = value;
    __uninitialized = false;
  }
  /**
   * Verification comes first, so a mismatching discriminator throws before any field changes and
   * the union keeps its previous branch.
   */
  public void CyclicParameterDependency(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator, valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData value) {
    verifyCyclicParameterDependency(discriminator);
    _d = discriminator;
    cyclicParameterDependency = value;
    __uninitialized = false;
  }
  /**
   * Shared by the getter and the two-argument setter; the check compares references, which matches
   * the static constants that from_int also returns.
   */
  private void verifyCyclicParameterDependency(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator) {
    if (discriminator != ValidationErrorKind.VEK_CYCLIC_PARAMETER_DEPENDENCY) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }
  public valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData InvalidElementReference() {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyInvalidElementReference(_d);
    return invalidElementReference;
  }
  /**
   * This also switches the branch: a union previously set to another kind now reports
   * VEK_INVALID_ELEMENT_REFERENCE.
   */
  public void InvalidElementReference(valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData value) {
    _d = ValidationErrorKind.VEK_INVALID_ELEMENT_REFERENCE;
    invalidElementReference = value;
    __uninitialized = false;
  }
  public void InvalidElementReference(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator, valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData value) {
    verifyInvalidElementReference(discriminator);
    _d = discriminator;
    invalidElementReference = value;
    __uninitialized = false;
  }
  private void verifyInvalidElementReference(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator) {
    if (discriminator != ValidationErrorKind.VEK_INVALID_ELEMENT_REFERENCE) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }
  public valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData UnknownElementReference() {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyUnknownElementReference(_d);
    return unknownElementReference;
  }
  /**
   * Uses the same InvalidElementReferenceData payload type as the invalid branch, but stores it in
   * its own field under VEK_UNKNOWN_ELEMENT_REFERENCE.
   */
  public void UnknownElementReference(valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData value) {
    _d = ValidationErrorKind.VEK_UNKNOWN_ELEMENT_REFERENCE;
    unknownElementReference = value;
    __uninitialized = false;
  }
  public void UnknownElementReference(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator, valviza.gPROMS.IValidationServicePackage.InvalidElementReferenceData value) {
    verifyUnknownElementReference(discriminator);
    _d = discriminator;
    unknownElementReference = value;
    __uninitialized = false;
  }
  private void verifyUnknownElementReference(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator) {
    if (discriminator != ValidationErrorKind.VEK_UNKNOWN_ELEMENT_REFERENCE) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }
  public valviza.gPROMS.IValidationServicePackage.DefaultData UnknownData() {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyUnknownData(_d);
    return unknownData;
  }
  /**
   * The UnknownData branch maps to VEK_DEFAULT, not to a kind of its own name.
   */
  public void UnknownData(valviza.gPROMS.IValidationServicePackage.DefaultData value) {
    _d = ValidationErrorKind.VEK_DEFAULT;
    unknownData = value;
    __uninitialized = false;
  }
  public void UnknownData(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator, valviza.gPROMS.IValidationServicePackage.DefaultData value) {
    verifyUnknownData(discriminator);
    _d = discriminator;
    unknownData = value;
    __uninitialized = false;
  }
  private void verifyUnknownData(valviza.gPROMS.IValidationServicePackage.ValidationErrorKind discriminator) {
    if (discriminator != ValidationErrorKind.VEK_DEFAULT) {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }
}
