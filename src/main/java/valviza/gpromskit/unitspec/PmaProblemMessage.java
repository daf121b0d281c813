/*
 * Fixed problem texts for a PMA definition, grouped into unit of measurement, default value, lower
 * bound and upper bound; each message may hold %s placeholders for the caller to fill.
 */
package valviza.gpromskit.unitspec;

/**
 * Messages describing problems with a PMA definition; some take format
 * arguments.
 */
public enum PmaProblemMessage {
  UOM_NOT_FOUND("Unit of measurement '%s' not found."),
  /**
   * Two arguments: the source unit first, then the reference unit.
   */
  UOM_CANNOT_BE_CONVERTED_TO_REFERENCE_UOM("Cannot convert from %s to the reference unit: %s"),
  
  PLAIN_TEXT_UOM_REQUIRED("Plain-text unit required."),
  PLAIN_TEXT_UOM_INCLUDES_QUOTES("Invalid plain-text unit: includes quotes."),

  DEFAULT_VALUE_INVALID("Invalid default value."),
  DEFAULT_VALUE_OUT_OF_BOUNDS("Default value is out of bounds."),
  /**
   * These three bound messages take the variable type name, then its lower and upper bound, in
   * that order.
   */
  DEFAULT_VALUE_OUT_OF_VARIABLE_TYPE_BOUNDS("Default value is out of bounds of variable type '%s': [%s, %s]."),
  
  LOWER_BOUND_INVALID("Invalid lower bound."),
  LOWER_BOUND_OUT_OF_VARIABLE_TYPE_BOUNDS("Lower bound is out of bounds of variable type '%s': [%s, %s]."),
  
  UPPER_BOUND_INVALID("Invalid upper bound."),
  UPPER_BOUND_MUST_BE_GREATER_THAN_OR_EQUAL_TO_LOWER_BOUND("Upper bound must be greater than or equal to lower bound."),
  UPPER_BOUND_OUT_OF_VARIABLE_TYPE_BOUNDS("Upper bound is out of bounds of variable type '%s': [%s, %s].");
  
  /**
   * Unformatted pattern; any placeholders are still present.
   */
  public final String message;
  
  PmaProblemMessage(String message) {
    this.message = message;
  }
}
