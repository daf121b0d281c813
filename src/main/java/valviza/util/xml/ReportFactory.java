package valviza.util.xml;

import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.util.ServiceLocator;

/**
 * Converts XML reports into HTML using their associated stylesheet.
 */
public class ReportFactory {

  private final Document m_DOM;

  //**********************************************************************************************************
  /**
   * Thrown when data is mal-formed.
   */
  public static class XMLConversionException extends Exception {

    /**
     * Construct with cause of exception.
     *
     * @param cause  Event that caused exception.
     */
    public XMLConversionException(Throwable cause) {
      super(cause);
    }
  }

  //**********************************************************************************************************
  /**
   * Construct from a reader containing XML.
   *
   * @param reader Source for XML data.
   *
   * @throws XMLConversionException Thrown when data is mal-formed.
   */
  public ReportFactory(Reader reader) throws XMLConversionException {
    try {
      // The whole document is parsed once, here. Parse and I/O failures surface as
      // XMLConversionException.
      m_DOM = XMLUtilities.createDOM(new InputSource(reader));
    } catch (IOException ioe) {
      throw new XMLConversionException(ioe);
    } catch (SAXException ex) {
      throw new XMLConversionException(ex);
    } catch (ParserConfigurationException ex) {
      throw new XMLConversionException(ex);
    }
  }

  //**********************************************************************************************************
  /**
   * Converts the given XML into HTML.
   *
   * @return HTML as a string.
   *
   * @throws XMLConversionException Thrown when data is mal-formed.
   */
  public String convert() throws XMLConversionException {
    try {
      // Source we are going to convert.

      Source source = new DOMSource(m_DOM);

      // Where we are going to write it.

      StringWriter buffer = new StringWriter();
      StreamResult output = new StreamResult(new BufferedWriter(buffer));

      // Set up transformations with the stylesheet associated with the document.

      TransformerFactory factory = getTransformerFactory();

      // Stylesheet references are resolved through the XMLResolver registered with ServiceLocator.
      factory.setURIResolver(ServiceLocator.get(XMLResolver.class));
      // Uses the document's xml-stylesheet instruction for media "screen". If none matches, the
      // result is null and convert fails.
      Source stylesheetSource = factory.getAssociatedStylesheet(source, "screen", null, null);
      if (stylesheetSource == null) {
        throw new TransformerException("Stylesheet not available");
      }
      // A new factory and stylesheet are compiled on every call to convert.
      Templates stylesheet = factory.newTemplates(stylesheetSource);
      Transformer transformer = stylesheet.newTransformer();
      if (transformer == null) {
        throw new TransformerException("Transformer could not be created");
      }
      // Set up output style.

      transformer.setOutputProperty(OutputKeys.METHOD, "html");
      transformer.transform(source, output);

      return buffer.toString();
    } catch (TransformerException ex) {
      throw new XMLConversionException(ex);
    }
  }

  //**********************************************************************************************************
  @VisibleForTesting
  TransformerFactory getTransformerFactory() {
    // Package-private so tests can substitute their own factory.
    return TransformerFactory.newInstance();
  }

  public Document getDOM() {
    return m_DOM;
  }
}
