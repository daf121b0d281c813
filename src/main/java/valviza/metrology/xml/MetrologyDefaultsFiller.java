package valviza.metrology.xml;

import com.google.common.base.Preconditions;

/**
 * Fills in the default values for optional XML elements.
 * 
 */
class MetrologyDefaultsFiller {
  
  /**
   * A base dimension whose element is absent from the XML does not contribute, so its exponent is
   * 0.
   */
  private final static String DEFAULT_EXPONENT_FOR_UNSPECIFIED_BASE_DIMENSION = "0";

  /**
   * An element given without an exponent counts once, e.g. an empty length element means length to
   * the power 1.
   */
  private final static String DEFAULT_EXPONENT_FOR_SPECIFIED_BASE_DIMENSION = "1";
  
  private final static String DEFAULT_FACTOR = "1";
  
  private final static String DEFAULT_OFFSET = "0";

  private final XmlMetrology m_XmlMetrology;
  
  
  /**
   * Creates a new filler.
   * 
   * <p>This class modifies an existing object of XmlMetrology class, filling
   * default values for all optional fields which are {@code null}.
   * 
   * @param xmlMetrology The metrology to work on.
   */
  public MetrologyDefaultsFiller(XmlMetrology xmlMetrology) {
    m_XmlMetrology = Preconditions.checkNotNull(xmlMetrology);
  }

  
  /**
   * Must run before XmlMetrologyValidator, which then sees these defaults instead of nulls.
   */
  public void fillDefaults() {
    fillQuantityTypes();
    fillUnitsOfMeasurement();
  }
  
  private void fillQuantityTypes() {
    for (XmlQuantityType quantityType : m_XmlMetrology.quantityTypes) {
      XmlDimension dimension = quantityType.dimension;
      
      dimension.length = fillBaseDimension(dimension.length);
      dimension.mass = fillBaseDimension(dimension.mass);
      dimension.time = fillBaseDimension(dimension.time);
      dimension.electricCurrent = fillBaseDimension(dimension.electricCurrent);
      dimension.temperature = fillBaseDimension(dimension.temperature);
      dimension.amountOfSubstance = fillBaseDimension(dimension.amountOfSubstance);
      dimension.luminousIntensity = fillBaseDimension(dimension.luminousIntensity);
    }
  }
  
  // Create or use the given base dimension and fill the default exponent.
  private static XmlBaseDimension fillBaseDimension(XmlBaseDimension baseDimension) {
    // A missing element becomes a new object, so later code can read all seven base dimensions
    // without null checks.
    if (baseDimension == null) {
      XmlBaseDimension xmlBaseDimension = new XmlBaseDimension();
      xmlBaseDimension.exponent = DEFAULT_EXPONENT_FOR_UNSPECIFIED_BASE_DIMENSION;
      return xmlBaseDimension;
    }

    if (baseDimension.exponent == null) {
      baseDimension.exponent = DEFAULT_EXPONENT_FOR_SPECIFIED_BASE_DIMENSION;
    }
    
    return baseDimension;
  }
  
  private void fillUnitsOfMeasurement() {
    for (XmlUnitOfMeasurement uom : m_XmlMetrology.unitsOfMeasurement) {
      // Units with neither convertTo nor convertFrom keep a null factor and offset, so a factor or
      // offset given without a target stays visible as such.
      if (uom.convertTo == null && uom.convertFrom == null) {
        continue;
      }
      
      if (uom.factor == null) {
        uom.factor = DEFAULT_FACTOR;
      }
      
      if (uom.offset == null) {
        uom.offset = DEFAULT_OFFSET;
      }
    }
  }
}
