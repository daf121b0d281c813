package valviza.metrology.xml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Models a QuantityType element and its children. It has children for
 * dimensions.
 */
class XmlQuantityType {

    // JAXB-annotated Fields

    @XmlAttribute(required = true)
    public String name;

    /**
     * Built in advance so that a QuantityType without a Dimension child still has a dimension,
     * with every base dimension null.
     */
    @XmlElement(name = "Dimension")
    public XmlDimension dimension = new XmlDimension();
}
