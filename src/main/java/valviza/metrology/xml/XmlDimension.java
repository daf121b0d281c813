/*
 * Holds the seven base-dimension children of a Dimension element, bound by JAXB one field per
 * element name, and gives them back as a map keyed by that same element name. A field whose
 * element is absent from the XML stays null.
 */
package valviza.metrology.xml;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

/**
 * Models a Dimension element and its children in the inventory. It has children
 * for all Base Dimension.
 */
class XmlDimension {

    // JAXB-annotated Fields

    @XmlElement(name = "Length")
    public XmlBaseDimension length;

    @XmlElement(name = "Mass")
    public XmlBaseDimension mass;

    @XmlElement(name = "Time")
    public XmlBaseDimension time;

    @XmlElement(name = "ElectricCurrent")
    public XmlBaseDimension electricCurrent;

    @XmlElement(name = "Temperature")
    public XmlBaseDimension temperature;

    @XmlElement(name = "AmountOfSubstance")
    public XmlBaseDimension amountOfSubstance;

    @XmlElement(name = "LuminousIntensity")
    public XmlBaseDimension luminousIntensity;

    public Map<String, XmlBaseDimension> getAllBaseDimensions() {
        Map<String, XmlBaseDimension> baseDimensions = Maps.newHashMap();

        // Every key is put even when its field is null, so the map always has seven entries and a
        // missing child shows up as a null value rather than a missing key.
        baseDimensions.put("Length", length);
        baseDimensions.put("Mass", mass);
        baseDimensions.put("Time", time);
        baseDimensions.put("ElectricCurrent", electricCurrent);
        baseDimensions.put("Temperature", temperature);
        baseDimensions.put("AmountOfSubstance", amountOfSubstance);
        baseDimensions.put("LuminousIntensity", luminousIntensity);

        return baseDimensions;
    }
}
