package valviza.metrology.xml;

import com.google.common.base.Preconditions;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Unmarshals the specified XML into the object structure provided by the JAXB
 * library.
 * 
 * <p>Validates the XML data, both against the XML schema and the overall
 * metrology rules.
 * <p>The validation consists of the two steps: first for the XML data
 * conformance to the XML schema, and second for the correct data
 * specification itself. In the first step, XML Schema validator is used. In
 * the second step, {@code XmlMetrologyValidator} performs the more specific
 * checks.
 * 
 * <p>Expects that the metrology XSD schema is placed in {@code metrology.xsd}
 * file in the same folder as this class.
 *
 */
class MetrologyJaxbUnmarshaller {
  
  /**
   * Resolved through the class loader as a classpath resource path, not relative to this class. If
   * the resource is missing, getResource returns null.
   */
  private static final String METROLOGY_SCHEMA_URL = "valviza/metrology/xml/metrology.xsd";

  private final InputSource m_XmlSource;
  

  /**
   * Creates the unmarshaller instance.
   * 
   * @param xmlSource Provides XML data to be unmarshalled.
   */
  public MetrologyJaxbUnmarshaller(InputSource xmlSource) {
    m_XmlSource = Preconditions.checkNotNull(xmlSource);
  }
  
  
  /**
   * Unmarshals the XML data to an object of the root XML element 'metrology'
   * mapped by JAXB library; validates the data against the XML schema,
   * rethrowing any discrepancies; also validates it according to the general
   * metrology specification.
   * 
   * <p>For a more verbose description of the validation process refer to the
   * class description.
   * 
   * @return The metrology object.
   * @throws XmlMetrologyException If any discrepancy is detected during unmarshalling
   * or validation of the XML data.
   */
  public XmlMetrology unmarshal() throws XmlMetrologyException {
    
    // Created outside the try so that the finally block can still report schema events when
    // unmarshalling throws.
    ValidationEventCollector validationEventCollector = new ValidationEventCollector();

    try {
      XmlMetrology xmlMetrology = unmarshal(validationEventCollector);
      // Defaults are filled before validation so that the validator sees non-null exponents,
      // factors and offsets.
      new MetrologyDefaultsFiller(xmlMetrology).fillDefaults();
      new XmlMetrologyValidator(xmlMetrology).validate();
      
      return xmlMetrology;
    } catch (JAXBException e) {
      throw new XmlMetrologyException(e.getMessage(), e);
    } catch (SAXException e) {
      throw new XmlMetrologyException(e.getMessage(), e);
    } finally {
      // If events were collected, the exception thrown here replaces the value or exception from
      // the try. Schema errors therefore win over a JAXBException or a validator failure.
      handleValidationErrors(validationEventCollector);
    }
  }

  
  private XmlMetrology unmarshal(ValidationEventCollector validationEventCollector)
      throws JAXBException, SAXException {

    // A new context is built on every call.
    JAXBContext jaxbContext = JAXBContext.newInstance(XmlMetrology.class, XmlQuantityType.class,
        XmlDimension.class, XmlUnitOfMeasurement.class, XmlSetOfUnits.class, XmlUomRef.class);
    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    
    unmarshaller.setSchema(createXsdValidatorFromSchema());
    // The collector records each event and lets unmarshalling go on except on fatal errors, so
    // several schema violations can be reported together.
    unmarshaller.setEventHandler(validationEventCollector);
    
    return (XmlMetrology) unmarshaller.unmarshal(new SAXSource(createXmlReader(), m_XmlSource));
  }

  
  // XML reader that does not resolve external entities.
  private static XMLReader createXmlReader() throws SAXException {
    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    // Namespace awareness is needed so that elements match the namespaced types of the schema.
    parserFactory.setNamespaceAware(true);
    try {
      // External general and parameter entities are switched off so that a DOCTYPE cannot make the
      // parser read other files or URLs.
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return parserFactory.newSAXParser().getXMLReader();
    } catch (ParserConfigurationException e) {
      // Wrapped so that unmarshal() only has to handle SAXException and JAXBException.
      throw new SAXException(e);
    }
  }

  
  private Schema createXsdValidatorFromSchema() throws SAXException {
    SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    URL schemaUrl = getClass().getClassLoader().getResource(METROLOGY_SCHEMA_URL);
    return schemaFactory.newSchema(schemaUrl);
  }

  
  // Validation performed by the validation event collectors occurs internally
  // and errors are only reported as events. This method rethrows them as
  // exception if any occurred.
  private void handleValidationErrors(ValidationEventCollector validationEventCollector) throws XmlMetrologyException {
    // With no events, the result or exception of the try stands unchanged.
    if(!validationEventCollector.hasEvents()) {
      return;
    }
    
    StringBuilder stringBuilder = new StringBuilder();
    for (ValidationEvent validationEvent : validationEventCollector.getEvents()) {
      ValidationEventLocator locator = validationEvent.getLocator();
      // The line number is -1 when the locator has none.
      stringBuilder
          .append("Line ")
          .append(locator.getLineNumber())
          .append(": ")
          .append(validationEvent.getMessage())
          .append("\n");
    }
    
    throw new XmlMetrologyException(stringBuilder.toString());
  }
}
