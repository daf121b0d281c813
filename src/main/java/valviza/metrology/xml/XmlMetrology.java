package valviza.metrology.xml;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Models the Metrology root element and its children in the inventory. It has
 * children for QuantityType, UnitOfMeasurement and SetOfUnits.
 */
@XmlRootElement(name = "Metrology")
class XmlMetrology {

    /**
     * Linked sets keep document order. The element classes do not override equals, so every parsed
     * element is kept, even a repeated one.
     */
    @XmlElement(name = "QuantityType")
    public Set<XmlQuantityType> quantityTypes = Sets.newLinkedHashSet();

    @XmlElement(name = "UnitOfMeasurement")
    public Set<XmlUnitOfMeasurement> unitsOfMeasurement = Sets.newLinkedHashSet();

    @XmlElement(name = "SetOfUnits")
    public Set<XmlSetOfUnits> setsOfUnits = Sets.newLinkedHashSet();
}
