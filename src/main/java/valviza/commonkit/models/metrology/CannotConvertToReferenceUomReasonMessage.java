/*
 * Holds String.format templates explaining why a unit cannot be converted to a reference unit. The
 * first three take one argument each; the last takes the chosen unit and then the reference unit,
 * both already formatted.
 */
package valviza.commonkit.models.metrology;

public enum CannotConvertToReferenceUomReasonMessage {

    REFERENCE_UOM_UNKNOWN_MODEL_ATTRIBUTE_NOT_FOUND("Reference unit unknown (model attribute '%s' not found)."),

    REFERENCE_UOM_UNKNOWN_VARIABLE_TYPE_NOT_FOUND("Reference unit unknown (variable type '%s' not found)."),

    REFERENCE_UOM_NOT_FOUND("Reference unit '%s' not found."),

    UOM_INCOMPATIBLE_WITH_REFERENCE_UOM("Unit of measurement %s is incompatible with the reference unit %s.");

    public final String message;

    private CannotConvertToReferenceUomReasonMessage(String message) {
        this.message = message;
    }
}
