package valviza.metrology.xml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Models UomRef element in SetOfUnits in the inventory.
 */
class XmlUomRef {

    // JAXB-annotated Fields
    @XmlAttribute(required = true)
    public String name;
}
