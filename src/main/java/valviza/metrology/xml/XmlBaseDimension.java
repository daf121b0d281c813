package valviza.metrology.xml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * JAXB class for a base dimension (length, mass, ...) inside the XML element
 * 'dimension'.
 * 
 * <p>Holds the exponent of the base dimension. This is an unmarshalling
 * intermediate data structure.
 * 
 */
class XmlBaseDimension {
  
  /**
   * Kept as text and parsed by ExponentImpl in the loader. After the defaults filler it is "0",
   * "1" or the given value.
   */
  @XmlAttribute
  public String exponent;
}
