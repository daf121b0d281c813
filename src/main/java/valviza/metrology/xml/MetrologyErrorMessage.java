/*
 * Message templates for every metrology error the XML loading code reports, one constant per
 * failure kind, grouped by the element they concern (quantity type, unit of measurement, set of
 * units). Each template holds one or two %s slots. Callers pass the constant to
 * XmlMetrologyException together with the names that belong in those slots, in order. For example,
 * UOM_TARGET_UOM_NOT_FOUND is thrown with the unit's name followed by the target's name.
 */
package valviza.metrology.xml;

/**
 * Metrology exception error messages.
 *
 */
enum MetrologyErrorMessage {
  QT_NAME_INVALID("QuantityType '%s': Invalid name."),
  QT_NAME_DUPLICATE("QuantityType '%s': Duplicate name."),
  QT_DIMENSION_EXPONENT_INVALID("QuantityType '%s': Invalid exponent for '%s'."),
  UOM_NAME_INVALID("UnitOfMeasurement '%s': Invalid name."),
  UOM_NAME_DUPLICATE("UnitOfMeasurement '%s': Duplicate name."),
  UOM_LABEL_INVALID("UnitOfMeasurement '%s': Invalid label."),
  UOM_SYMBOL_INVALID("UnitOfMeasurement '%s': Invalid symbol."),
  UOM_QT_NOT_FOUND("UnitOfMeasurement '%s': Quantity type not found."),
  UOM_TARGET_UOM_NOT_FOUND("UnitOfMeasurement '%s': Target unit of measurement '%s' not found."),
  UOM_CIRCULAR_DEPENDENCY_DETECTED("UnitOfMeasurement '%s': Circular dependency detected."),
  UOM_CHAIN_HAS_MULTIPLE_QUANTITY_TYPES("UnitOfMeasurement '%s': Dependency chain contains multiple quantity types."),
  UOM_FACTOR_INVALID("UnitOfMeasurement '%s': Invalid factor."),
  UOM_OFFSET_INVALID("UnitOfMeasurement '%s': Invalid offset."),
  UOM_MULTIPLE_COHERENT_SI_UNITS("Multiple coherent SI units for quantity type '%s' detected."),
  UOM_NO_COHERENT_SI_UNIT_FOR_QT("No coherent SI unit for quantity type '%s'."),
  UOM_BOTH_CONVERT_ATTRIBUTES_SPECIFIED("UnitOfMeasurement '%s': Both 'convertTo' and 'convertFrom' specified."),
  UOM_FACTOR_OR_OFFSET_SPECIFIED_WITHOUT_TARGET_UOM("UnitOfMeasurement '%s': 'factor' and/or 'offset' specified without 'convertTo' or 'convertFrom'."),
  SET_OF_UNITS_NAME_INVALID("SetOfUnits '%s': Invalid name."),
  SET_OF_UNITS_NAME_DUPLICATE("SetOfUnits '%s': Duplicate name."),
  SET_OF_UNITS_UOM_NOT_FOUND("SetOfUnits '%s': Unit of measurement '%s' not found."),;

  
  /**
   * Format template with %s slots for the element names; the constant is used with exactly as many
   * arguments as it has slots.
   */
  public final String message;
  
  private MetrologyErrorMessage(String message) {
    this.message = message;
  }
}
