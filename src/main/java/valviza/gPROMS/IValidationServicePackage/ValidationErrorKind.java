/*
 * IDL enum emulated as a class with four singleton constants; each constant registers itself in a
 * static array indexed by its ordinal, so from_int maps an int back to that same instance.
 */
package valviza.gPROMS.IValidationServicePackage;

import org.omg.CORBA.portable.IDLEntity;

public class ValidationErrorKind implements IDLEntity {
  private int ordinal;
  /**
   * size and array are declared above the constants so they are initialised before the constant
   * constructors store into array.
   */
  private static int size = 4;
  private static ValidationErrorKind[] array = new ValidationErrorKind[size];
  public int value() {
    return ordinal;
  }
  public static ValidationErrorKind from_int(int value) {
    // Only ordinals 0 to 3 are accepted; any other value, such as -1 or 4, raises BAD_PARAM.
    if (value >= 0 && value < size) {
      return array[value];
    }
    else {
      throw new org.omg.CORBA.BAD_PARAM();
    }
  }
  protected ValidationErrorKind(int value) {
    ordinal = value;
    array[ordinal] = this;
  }
  public static final int _VEK_CYCLIC_PARAMETER_DEPENDENCY = 0;
  public static final ValidationErrorKind VEK_CYCLIC_PARAMETER_DEPENDENCY = new ValidationErrorKind(_VEK_CYCLIC_PARAMETER_DEPENDENCY);
  public static final int _VEK_INVALID_ELEMENT_REFERENCE = 1;
  public static final ValidationErrorKind VEK_INVALID_ELEMENT_REFERENCE = new ValidationErrorKind(_VEK_INVALID_ELEMENT_REFERENCE);
  public static final int _VEK_UNKNOWN_ELEMENT_REFERENCE = 2;
  public static final ValidationErrorKind VEK_UNKNOWN_ELEMENT_REFERENCE = new ValidationErrorKind(_VEK_UNKNOWN_ELEMENT_REFERENCE);
  public static final int _VEK_DEFAULT = 3;
  public static final ValidationErrorKind VEK_DEFAULT = new ValidationErrorKind(_VEK_DEFAULT);
}
