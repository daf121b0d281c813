package valviza.gpromskit.models;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * A base class for objects that can read and write "distribution"
 * information as XML.  Subclasses should
 * override {@link #distributionRead} which is called when a "Distribution"
 * element is encountered.
 * The static "writeXML" method can be called from subclasses.
 *
 */

public abstract class DistributionHandler implements XMLHandlerDelegate
{
  public static final String DISTRIBUTION_TAG = "Distribution";
  public static final String UPPER_ATTR = "upper";

  public DistributionHandler()
  {
  }

  /**
   * Called once for each Distribution element. The argument is null when the upper attribute is
   * absent.
   */
  abstract protected void distributionRead(String upper);
  
  public void startDelegation(String uri, String local, String qName,
      Attributes attributes) throws SAXException
  {
    int version = DelegatingHandler.getVersion(attributes);
    // Only version 1 or lower is read. Anything newer throws IncompatibleVersionException.
    if (version > 1) throw new IncompatibleVersionException(DISTRIBUTION_TAG, 1, version);

    String upperExpr = attributes.getValue(UPPER_ATTR);

    distributionRead(upperExpr);
  }

  public void endDelegation(String uri, String local, String qName)
      throws SAXException
  {
  }

  /**
   * Distribution is written as an empty element, so child elements are ignored.
   */
  public void startElement(String uri, String local, String qName,
      Attributes attributes) throws SAXException
  {
  }

  public void endElement(String uri, String local, String qName)
      throws SAXException
  {
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
  }

  public static void writeXML(PSEXMLWriter writer, String upper) throws IOException
  {
    AttributesImpl attrs = new AttributesImpl();
    // A null upper is omitted, so the reader sees the attribute as absent.
    if (upper != null) PSEXMLWriter.addAttr(attrs, UPPER_ATTR, upper);
    writer.emptyElement(DISTRIBUTION_TAG, attrs);
  }

  public void startCDATA() throws SAXException
  {
  }
  
  public void endCDATA() throws SAXException
  {
  }
}
