/*
 * Binds a SetOfUnits element: its required name and its UomRef children, kept in insertion order
 * by a linked set.
 */
package valviza.metrology.xml;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class XmlSetOfUnits {

    // JAXB-annotated Fields
    @XmlAttribute(required = true)
    public String name;

    @XmlElement(name = "UomRef")
    public Set<XmlUomRef> uomRefs = Sets.newLinkedHashSet();

}
