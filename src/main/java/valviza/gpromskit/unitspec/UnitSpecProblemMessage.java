/*
 * User-facing texts for unit-specification problems, each a format string whose placeholders are
 * filled at the point of use.
 */
package valviza.gpromskit.unitspec;

enum UnitSpecProblemMessage {
    CANNOT_CHECK_CONSTRAINT_AGAINST_EXPRESSIONS_THAT_CONTAIN_PATHS("Cannot evaluate constraint because there are expressions that contain paths."),
    CANNOT_CHECK_CONSTRAINT_AGAINST_EXPRESSIONS_WITH_INCOMPATIBLE_UOMS(
            "Cannot evaluate constraint because of incompatibility between units of measurement."),
    EXPRESSION_IS_CONSIDERED_TO_HAVE_REFERENCE_UOM("This expression is considered to have the unit %s and will not be converted."),
    VALUE_IS_REQUIRED("A value is required."),
    /**
     * The suffix %5$s follows the value and each bound; e.g. value 5, type T, bounds 0 and 3,
     * suffix " m" gives "(5 m) ... 'T': [0 m, 3 m]."
     */
    VALUE_IS_OUT_OF_VARIABLE_TYPE_BOUNDS(
            "The specified value (%1$s%5$s) is out of bounds of variable type '%2$s': [%3$s%5$s, %4$s%5$s]."),
    UOM_NOT_FOUND("Unit of measurement '%s' not found."),
    UOM_CANNOT_BE_CONVERTED_TO_REFERENCE_UOM("Cannot convert from %s to the reference unit: %s");

    /**
     * Message text.
     */
    public final String message;

    private UnitSpecProblemMessage(String message) {
        this.message = message;
    }
}
