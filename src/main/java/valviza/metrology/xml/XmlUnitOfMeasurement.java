package valviza.metrology.xml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Models a UnitOfMeasurement element in the inventory.
 */
class XmlUnitOfMeasurement {

    // JAXB-annotated Fields

    @XmlAttribute
    public String offset;

    /**
     * If this is not specified, absence of the attribute would be modelled
     * with a null value
     */
    @XmlAttribute
    public String factor;

    /**
     * Numeric attributes are kept as strings, and null marks an absent attribute, which the
     * validator relies on. convertFrom and convertTo must not both be given.
     */
    @XmlAttribute
    public String convertFrom;

    @XmlAttribute
    public String convertTo;

    @XmlAttribute(required = true)
    public String symbol;

    @XmlAttribute(required = true)
    public String label;

    @XmlAttribute(required = true)
    public String name;

    @XmlAttribute(required = true)
    public String quantityType;
}
