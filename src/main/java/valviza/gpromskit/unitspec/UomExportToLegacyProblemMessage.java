package valviza.gpromskit.unitspec;

import javax.annotation.concurrent.Immutable;

/**
 * Contains the message text for problems that can occur while creating a legacy PMA during the export of a unit
 * specification.
 */
@Immutable
enum UomExportToLegacyProblemMessage {

  /**
   * PMA '%s': Cannot resolve model.
   */
  CANNOT_RESOLVE_MODEL_FOR_PMA("PMA '%s': Cannot resolve model."),

  /**
   * PMA '%s': %s
   */
  CUSTOM_PMA_PROBLEM("PMA '%s': %s"),

  /**
   * PMA '%s': Unit of measurement %s is incompatible with the reference unit %s.
   */
  INCOMPATIBLE_UOMS("PMA '%s': Unit of measurement %s is incompatible with the reference unit %s."),

  /**
   * PMA '%s': Element '%s' occurs more than once.
   */
  MULTIPLE_TAG_OCCURRENCES("PMA '%s': Element '%s' occurs more than once."),

  /**
   * One or more PMAs are declared without an ID.
   */
  ONE_OR_MORE_PMAS_WITHOUT_ID("One or more PMAs are declared without an ID."),

  /**
   * PMA '%s': Unit of measurement '%s' not found.
   */
  PMA_UOM_NOT_FOUND("PMA '%s': Unit of measurement '%s' not found."),

  /**
   * PMA '%s': Reference unit '%s' not found.
   */
  REFERENCE_UOM_NOT_FOUND("PMA '%s': Reference unit '%s' not found."),

  /**
   * PMA '%s': Symbol '%s' is not a valid parameter, variable or selector.
   */
  SYMBOL_INVALID("PMA '%s': Symbol '%s' is not a valid parameter, variable or selector."),

  /**
   * PMA '%s': Cannot determine the reference unit (variable type '%s' not found).
   */
  VARIABLE_TYPE_NOT_FOUND("PMA '%s': Cannot determine the reference unit (variable type '%s' not found).");

  /** The message as a format string with {@code %s} placeholders. */
  public final String message;

  /**
   * @param message the message as a format string with {@code %s} placeholders.
   */
  UomExportToLegacyProblemMessage(String message) {
    // This is a String.format pattern, and the number of %s slots differs per constant.
    // ONE_OR_MORE_PMAS_WITHOUT_ID has none, CANNOT_RESOLVE_MODEL_FOR_PMA one, INCOMPATIBLE_UOMS
    // three, the rest two. Passing too few arguments throws MissingFormatArgumentException.
    this.message = message;
  }
}
