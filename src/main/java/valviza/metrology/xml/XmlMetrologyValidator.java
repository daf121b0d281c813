package valviza.metrology.xml;

import com.google.common.base.Preconditions;

/**
 * Validates the XML version of the unit-of-measurement database
 */
class XmlMetrologyValidator {

    private final XmlMetrology m_XmlMetrology;

    /**
     * Constructor.
     * 
     * @param xmlMetrology The top-level <code>Metrology</code> object unmarshaled from XML.
     */
    public XmlMetrologyValidator(XmlMetrology xmlMetrology) {
        // A null root fails here with NullPointerException instead of later, when validate() runs.
        m_XmlMetrology = Preconditions.checkNotNull(xmlMetrology);
    }

    /**
     * Validates the inventory.
     *
     * @throws XmlMetrologyException if any validation errors occur
     */
    public void validate() throws XmlMetrologyException {
        // Only units of measurement are checked here; quantity types and sets of units are not.
        // The first failing unit ends the loop, so only one error is reported.
        for (XmlUnitOfMeasurement uom : m_XmlMetrology.unitsOfMeasurement) {
            validateUom(uom);
        }
    }

    /**
     * Validates a unit-of-measurement entry. Checks that both "convertTo" and
     * "convertFrom" attributes are not specified, and that if "factor" or
     * "offset" attributes are specified, then either the "convertTo" or
     * "convertFrom" attributes are specified.
     *
     * @param xmlUom the unit-of-measurement (<code>UnitOfMeasurement</code>) as
     *        unmarshaled from the .xml file
     * @throws XmlMetrologyException if "convertTo" and "convertFrom" 
     *         attributes are both specified, or if "factor" or "offset" 
     *         attributes are specified without a "convertTo" or 
     *         "convertFrom" attribute
     */
    private void validateUom(XmlUnitOfMeasurement xmlUom)
            throws XmlMetrologyException {
        // This check runs first, so a unit that gives both convert attributes and a factor reports
        // the both-specified error. The unit's name fills the message placeholder.
        if (isConvertToAndConvertFromSpecified(xmlUom)) {
            throw new XmlMetrologyException(MetrologyErrorMessage.UOM_BOTH_CONVERT_ATTRIBUTES_SPECIFIED,
                                         xmlUom.name);
        }
        if (isFactorOrOffsetSpecifiedWithoutAConvertAttribute(xmlUom)) {
            throw new XmlMetrologyException(MetrologyErrorMessage.UOM_FACTOR_OR_OFFSET_SPECIFIED_WITHOUT_TARGET_UOM,
                                         xmlUom.name);
        }
    }

    /**
     * The convertTo and convertFrom attributes must be mutually exclusive.
     * It is an error if both are specified.
     *
     * @param xmlUom the unit-of-measurement to check
     * @return true if both convertTo and convertFrom are specified, false otherwise
     */
    private boolean isConvertToAndConvertFromSpecified(XmlUnitOfMeasurement xmlUom) {
        // An attribute counts as specified whenever it is present, whatever its value.
        return xmlUom.convertTo != null && xmlUom.convertFrom != null;
    }

    /**
     * Tests if the "factor" or "offset" attributes are specified without a "convertTo"
     * or "convertFrom" attribute specified. It is an error if so.
     * 
     * @param xmlUom the unit-of-measurement entry to check
     * @return true for the above; false otherwise
     */
    private boolean isFactorOrOffsetSpecifiedWithoutAConvertAttribute(XmlUnitOfMeasurement xmlUom) {
        // An offset alone also needs a convert attribute. For example, offset="32" with neither
        // convertTo nor convertFrom fails.
        return (xmlUom.factor != null || xmlUom.offset != null) &&
                xmlUom.convertTo == null && xmlUom.convertFrom == null;
    }
}
