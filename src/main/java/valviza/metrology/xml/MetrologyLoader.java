/*
 * Loads a Metrology from XML in two phases: first the JAXB unmarshaller parses the data, fills
 * defaults and applies schema and rule validation; then each XML quantity type, unit and set of
 * units is converted into its core object. Conversion checks only single values (names, labels,
 * symbols, exponents, factors, offsets), and stops at the first invalid one. Checks across
 * elements (duplicate names, missing references, circular or mixed-type conversion chains,
 * coherent SI units) happen only when ImmutableIndexedMetrology is built at the end. Every failure
 * reaches the caller as XmlMetrologyException carrying a MetrologyErrorMessage.
 */
package valviza.metrology.xml;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.xml.sax.InputSource;

import valviza.metrology.core.ExponentImpl;
import valviza.metrology.core.Factor;
import valviza.metrology.core.FactorImpl;
import valviza.metrology.core.ImmutableIndexedMetrology;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.Offset;
import valviza.metrology.core.OffsetImpl;
import valviza.metrology.core.QuantityType;
import valviza.metrology.core.QuantityTypeImpl;
import valviza.metrology.core.QuantityTypeName;
import valviza.metrology.core.QuantityTypeNameImpl;
import valviza.metrology.core.SetOfUnits;
import valviza.metrology.core.SetOfUnitsImpl;
import valviza.metrology.core.SetOfUnitsName;
import valviza.metrology.core.SetOfUnitsNameImpl;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.UnitOfMeasurementImpl;
import valviza.metrology.core.UomConversion;
import valviza.metrology.core.UomConversionImpl;
import valviza.metrology.core.UomLabel;
import valviza.metrology.core.UomLabelImpl;
import valviza.metrology.core.UomName;
import valviza.metrology.core.UomNameImpl;
import valviza.metrology.core.UomSymbol;
import valviza.metrology.core.UomSymbolImpl;
import valviza.metrology.core.exceptions.InvalidExponentException;
import valviza.metrology.core.exceptions.InvalidFactorException;
import valviza.metrology.core.exceptions.InvalidMetrologyNameException;
import valviza.metrology.core.exceptions.InvalidOffsetException;
import valviza.metrology.core.exceptions.InvalidUomLabelException;
import valviza.metrology.core.exceptions.InvalidUomSymbolException;
import valviza.metrology.core.exceptions.MetrologyException;
import valviza.metrology.core.exceptions.MultipleCoherentSiUnitsException;
import valviza.metrology.core.exceptions.NoCoherentSiUnitException;
import valviza.metrology.core.exceptions.QuantityTypeNameDuplicateException;
import valviza.metrology.core.exceptions.SetOfUnitsNameDuplicateException;
import valviza.metrology.core.exceptions.SetOfUnitsUomNotFoundException;
import valviza.metrology.core.exceptions.UomChainHasMultipleQuantityTypesException;
import valviza.metrology.core.exceptions.UomCircularDependencyException;
import valviza.metrology.core.exceptions.UomNameDuplicateException;
import valviza.metrology.core.exceptions.UomQuantityTypeNotFoundException;
import valviza.metrology.core.exceptions.UomTargetUomNotFoundException;

/**
 * Loads {@code Metrology} from the specified XML source.
 * 
 * <p>Validates the specified XML data, both against the XML schema and the
 * overall metrology rules. Additionally fails if some bigger problems exist
 * (such as incoherent system for instance). Refer to XML Schema and
 * {@code XmlMetrologyValidator} classes for details on the rules that XML data
 * is checked against.
 * 
 *
 */
public class MetrologyLoader {
  
  private final InputSource m_XmlSource;
  
  /**
   * Core quantity types from the caller; they are placed ahead of the XML ones and take part in
   * the same final cross-checks, so a name clash with the XML is reported like any duplicate.
   */
  private final List<QuantityType> m_ExtraQuantityTypes;

  /**
   * Core units from the caller, placed ahead of the XML units; XML units may name them as
   * conversion targets because all units reach the metrology constructor together.
   */
  private final List<UnitOfMeasurement> m_ExtraUnitsOfMeasurement;
  

  /**
   * Creates the loader.
   * 
   * @param xmlSource Provides the XML data.
   * @param extraQuantityTypes Existing quantity types to include in the
   * metrology.
   * @param extraUnitsOfMeasurement Existing units of measurement to include in
   * the metrology.
   */
  public MetrologyLoader(InputSource xmlSource, List<QuantityType> extraQuantityTypes, List<UnitOfMeasurement> extraUnitsOfMeasurement) {
    // Null arguments fail here with NullPointerException instead of later inside load.
    m_XmlSource = Preconditions.checkNotNull(xmlSource);
    m_ExtraQuantityTypes = Preconditions.checkNotNull(extraQuantityTypes);
    m_ExtraUnitsOfMeasurement = Preconditions.checkNotNull(extraUnitsOfMeasurement);
  }

  
  /**
   * Unmarshals, validates and loads the metrology.
   * 
   * @return The metrology.
   * @throws XmlMetrologyException If any data violation or other error is
   * detected.
   */
  public Metrology load() throws XmlMetrologyException {
    // By the time this returns, defaults are filled, so any unit with convertTo or convertFrom has
    // non-null factor and offset, and every base dimension has an exponent.
    XmlMetrology xmlMetrology = new MetrologyJaxbUnmarshaller(m_XmlSource).unmarshal();
    
    // Steps run in this order, so an invalid quantity type is reported before any unit error, and
    // unit errors before set errors.
    List<QuantityType> quantityTypes = createQuantityTypes(xmlMetrology.quantityTypes);
    List<UnitOfMeasurement> uoms = createUoms(xmlMetrology.unitsOfMeasurement);
    List<SetOfUnits> setsOfUnits = createSetsOfUnits(xmlMetrology.setsOfUnits);
    
    // Only this step compares elements with each other; everything before it checks values one at
    // a time.
    return createMetrology(quantityTypes, uoms, setsOfUnits);
  }

  
  // extra quantity types followed by the quantity types from the XML
  private List<QuantityType> createQuantityTypes(Set<XmlQuantityType> xmlQuantityTypes) throws XmlMetrologyException {
    // Capacity covers extras plus XML entries, so the list is not resized while being filled.
    List<QuantityType> quantityTypes = Lists.newArrayListWithExpectedSize(xmlQuantityTypes.size() + m_ExtraQuantityTypes.size());
    quantityTypes.addAll(m_ExtraQuantityTypes);
    
    for (XmlQuantityType xmlQuantityType : xmlQuantityTypes) {
      quantityTypes.add(createQuantityType(xmlQuantityType));
    }
    
    return quantityTypes;
  }
  
  /**
   * The dimension is only checked, not stored: the core quantity type is built from the name
   * alone.
   */
  private static QuantityType createQuantityType(XmlQuantityType xmlQuantityType) throws XmlMetrologyException {
    createExponentsForValidationOnly(xmlQuantityType);

    return new QuantityTypeImpl(createNameForQuantityType(xmlQuantityType.name));
  }

  /**
   * Parses each exponent and throws the result away; the only effect is turning an
   * InvalidExponentException into an XML error naming the quantity type and the map key of the
   * failing base dimension.
   */
  private static void createExponentsForValidationOnly(XmlQuantityType xmlQuantityType) throws XmlMetrologyException {
    Map<String, XmlBaseDimension> baseDimensions = xmlQuantityType.dimension.getAllBaseDimensions();
    
    for (Map.Entry<String, XmlBaseDimension> entry : baseDimensions.entrySet()) {
      try {
        new ExponentImpl(entry.getValue().exponent);
      } catch (InvalidExponentException e) {
        // The cause is dropped; only the template and the two names reach the caller.
        throw new XmlMetrologyException(MetrologyErrorMessage.QT_DIMENSION_EXPONENT_INVALID,
            xmlQuantityType.name, entry.getKey());
      }
    }
  }

  private static QuantityTypeName createNameForQuantityType(String name) throws XmlMetrologyException {
    try {
      return new QuantityTypeNameImpl(name);
    } catch (InvalidMetrologyNameException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.QT_NAME_INVALID, name);
    }
  }

  // extra units of measurement followed by the units of measurement from the XML
  private List<UnitOfMeasurement> createUoms(Set<XmlUnitOfMeasurement> xmlUoms) throws XmlMetrologyException {
    List<UnitOfMeasurement> uoms = Lists.newArrayListWithExpectedSize(xmlUoms.size() + m_ExtraUnitsOfMeasurement.size());
    uoms.addAll(m_ExtraUnitsOfMeasurement);
    
    for (XmlUnitOfMeasurement xmlUom : xmlUoms) {
      uoms.add(createUnitOfMeasurement(xmlUom));
    }
    
    return uoms;
  }

  /**
   * Fields are checked in the order name, label, symbol, quantity type, conversion, so with
   * several bad fields only the first is reported.
   */
  private static UnitOfMeasurement createUnitOfMeasurement(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    UomName name = createNameForUom(xmlUom.name);
    UomLabel label = createLabelForUom(xmlUom);
    UomSymbol symbol = createSymbolForUom(xmlUom);
    QuantityTypeName quantityType = createQuantityTypeNameForUom(xmlUom);
    UomConversion conversion = createUomConversion(xmlUom);
    
    return new UnitOfMeasurementImpl(name, label, symbol, quantityType, conversion);
  }
  
  /**
   * Uses the validating factory, unlike the target name in createTargetUom, which is not checked
   * here.
   */
  private static UomName createNameForUom(String name) throws XmlMetrologyException {
    try {
      return UomNameImpl.createAndValidate(name);
    } catch (InvalidMetrologyNameException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_NAME_INVALID, name);
    }
  }

  private static UomLabel createLabelForUom(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    try {
      return new UomLabelImpl(xmlUom.label);
    } catch (InvalidUomLabelException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_LABEL_INVALID, xmlUom.name);
    }
  }

  private static UomSymbol createSymbolForUom(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    try {
      return new UomSymbolImpl(xmlUom.symbol);
    } catch (InvalidUomSymbolException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_SYMBOL_INVALID, xmlUom.name);
    }
  }
  
  /**
   * An unparsable quantity type name is reported as "not found"; a well-formed name that matches
   * no quantity type is caught later at createMetrology with the same message.
   */
  private static QuantityTypeName createQuantityTypeNameForUom(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    try {
      return new QuantityTypeNameImpl(xmlUom.quantityType);
    } catch (InvalidMetrologyNameException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_QT_NOT_FOUND, xmlUom.name);
    }
  }
  
  /**
   * Returns null for a unit with no conversion; UnitOfMeasurementImpl receives that null as is.
   */
  @Nullable
  private static UomConversion createUomConversion(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    if (!isConvertAttributeSpecified(xmlUom)) {
      return null;
    }
    
    // Only convertFrom set gives inverse = true with convertFrom as the target, for example
    // convertFrom="m" leads to target "m" with inverse true. If both attributes were set,
    // convertTo wins here and in createTargetUom, and inverse is false.
    boolean inverse = xmlUom.convertTo == null;
    
    UomName targetUnitName = createTargetUom(xmlUom);
    Factor factor = createFactorForUom(xmlUom);
    Offset offset = createOffsetForUom(xmlUom);
    
    return new UomConversionImpl(targetUnitName, factor, offset, inverse);
  }
  
  /**
   * The target name is built without validation; whether it names an existing unit is checked when
   * the metrology is built and reported as UOM_TARGET_UOM_NOT_FOUND.
   */
  private static UomName createTargetUom(XmlUnitOfMeasurement xmlUom) {
    String targetUom = (xmlUom.convertTo == null) ? xmlUom.convertFrom : xmlUom.convertTo;
    return UomNameImpl.create(targetUom);
  }

  /**
   * xmlUom.factor is non-null here because the defaults filler sets "1" when a convert attribute
   * is present but factor is missing.
   */
  private static Factor createFactorForUom(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    try {
      return new FactorImpl(xmlUom.factor);
    } catch (InvalidFactorException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_FACTOR_INVALID, xmlUom.name);
    }
  }

  /**
   * A missing offset was filled with "0" earlier, so a unit with convertTo and no offset gets
   * OffsetImpl("0").
   */
  private static Offset createOffsetForUom(XmlUnitOfMeasurement xmlUom) throws XmlMetrologyException {
    try {
      return new OffsetImpl(xmlUom.offset);
    } catch (InvalidOffsetException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_OFFSET_INVALID, xmlUom.name);
    }
  }
  
  private static boolean isConvertAttributeSpecified(XmlUnitOfMeasurement xmlUom) {
    return xmlUom.convertTo != null || xmlUom.convertFrom != null;
  }

  /**
   * Static because the caller supplies no extra sets of units; only XML sets are loaded.
   */
  private static List<SetOfUnits> createSetsOfUnits(Set<XmlSetOfUnits> xmlSetsOfUnits) throws XmlMetrologyException {
    List<SetOfUnits> setsOfUnits = Lists.newArrayListWithExpectedSize(xmlSetsOfUnits.size());
    
    for (XmlSetOfUnits xmlSetOfUnits : xmlSetsOfUnits) {
      setsOfUnits.add(createSetOfUnits(xmlSetOfUnits));
    }
    
    return setsOfUnits;
  }

  private static SetOfUnits createSetOfUnits(XmlSetOfUnits xmlSetOfUnits) throws XmlMetrologyException {
    return new SetOfUnitsImpl(createNameForSetOfUnits(xmlSetOfUnits.name),
        createSetOfUnitsReferences(xmlSetOfUnits));
  }

  private static SetOfUnitsName createNameForSetOfUnits(String name) throws XmlMetrologyException {
    try {
      return new SetOfUnitsNameImpl(name);
    } catch (InvalidMetrologyNameException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.SET_OF_UNITS_NAME_INVALID, name);
    }
  }
  
  /**
   * Collects the references into a hash set, so a unit listed twice in one set is kept once.
   */
  private static Set<UomName> createSetOfUnitsReferences(XmlSetOfUnits xmlSetOfUnits) throws XmlMetrologyException {
    Set<UomName> uomReferences = Sets.newHashSetWithExpectedSize(xmlSetOfUnits.uomRefs.size());
    
    for (XmlUomRef xmlUomRef : xmlSetOfUnits.uomRefs) {
      try {
        // An unparsable reference is reported as "not found", the same message used when a
        // well-formed name matches no unit.
        uomReferences.add(UomNameImpl.createAndValidate(xmlUomRef.name));
      } catch (InvalidMetrologyNameException e) {
        throw new XmlMetrologyException(MetrologyErrorMessage.SET_OF_UNITS_UOM_NOT_FOUND,
            xmlSetOfUnits.name, xmlUomRef.name);
      }
    }
    
    return uomReferences;
  }

  private static Metrology createMetrology(List<QuantityType> quantityTypes,
      List<UnitOfMeasurement> uoms, List<SetOfUnits> setsOfUnits)
      throws XmlMetrologyException {
    
    // The core constructor performs all cross-element checks; each typed exception below maps to
    // its message, with the offending names taken from the exception.
    try {
      return new ImmutableIndexedMetrology(quantityTypes, uoms, setsOfUnits);
    } catch (QuantityTypeNameDuplicateException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.QT_NAME_DUPLICATE, e.getQuantityType());
    } catch (UomNameDuplicateException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_NAME_DUPLICATE, e.getUom());
    } catch (UomQuantityTypeNotFoundException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_QT_NOT_FOUND, e.getUom());
    } catch (UomTargetUomNotFoundException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_TARGET_UOM_NOT_FOUND, e.getUom(), e.getTargetUom());
    } catch (UomCircularDependencyException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_CIRCULAR_DEPENDENCY_DETECTED, e.getUom());
    } catch (UomChainHasMultipleQuantityTypesException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_CHAIN_HAS_MULTIPLE_QUANTITY_TYPES, e.getUom());
    } catch (MultipleCoherentSiUnitsException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_MULTIPLE_COHERENT_SI_UNITS, e.getQuantityType());
    } catch (NoCoherentSiUnitException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.UOM_NO_COHERENT_SI_UNIT_FOR_QT, e.getQuantityType());
    } catch (SetOfUnitsNameDuplicateException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.SET_OF_UNITS_NAME_DUPLICATE, e.getSetOfUnits());
    } catch (SetOfUnitsUomNotFoundException e) {
      throw new XmlMetrologyException(MetrologyErrorMessage.SET_OF_UNITS_UOM_NOT_FOUND, e.getSetOfUnits(), e.getUom());
    } catch (MetrologyException e) {
      throw Throwables.propagate(e);
    }
  }
}
