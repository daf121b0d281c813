/*
 * Reads and writes a relative-offset XML element whose four float attributes hold absolute and
 * relative X and Y. When an element is delegated to this handler, startDelegation parses all four
 * attributes into a new RelativeOffset and hands it to the subclass through offsetRead. The other
 * SAX callbacks do nothing, so any nested content is ignored. writeXML does the reverse and writes
 * the same tag as an empty element, and the shared constants keep the names the same in both
 * directions.
 */
package valviza.gpromskit.models;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public abstract class RelativeOffsetHandler implements XMLHandlerDelegate {

  /**
   * Element and attribute names used by both startDelegation and writeXML, so changing one changes
   * both the read and the written format.
   */
  public static final String REL_OFFSET_TAG = "RelOS";
  public static final String ABS_X_ATTR = "absX";
  public static final String ABS_Y_ATTR = "absY";
  public static final String REL_X_ATTR = "relX";
  public static final String REL_Y_ATTR = "relY";

  /**
   * Will be called when the delegation starts. The provided
   * relative offset is the newly parsed one
   * from the XML stream.
   */
  protected abstract void offsetRead(RelativeOffset relOS);

  @Override
  public void startElement(String uri, String localName,
      String qName, Attributes attributes) throws SAXException {
  }

  @Override
  public void endElement(String uri, String localName,
      String qName) throws SAXException {}

  @Override
  public void characters(char[] ch, int start, int length)
      throws SAXException { }

  @Override
  public void startCDATA() throws SAXException {   }

  @Override
  public void endCDATA() throws SAXException {   }

  @Override
  public void startDelegation(String uri, String localName,
      String qName, Attributes attributes) throws SAXException {
    RelativeOffset retVal = new RelativeOffset();
    // All four attributes are required. A missing one passes null to Float.parseFloat, which
    // throws NullPointerException, and a non-numeric one throws NumberFormatException. Either way
    // offsetRead is not called.
    retVal.absoluteX = Float.parseFloat(attributes.getValue(ABS_X_ATTR));
    retVal.absoluteY = Float.parseFloat(attributes.getValue(ABS_Y_ATTR));
    retVal.relativeX = Float.parseFloat(attributes.getValue(REL_X_ATTR));
    retVal.relativeY = Float.parseFloat(attributes.getValue(REL_Y_ATTR));
    offsetRead(retVal);
  }

  @Override
  public void endDelegation(String uri, String localName,
      String qName) throws SAXException {
    // Do nothing
  }

  public static void writeXML(PSEXMLWriter writer, RelativeOffset relOS) throws IOException {
    AttributesImpl attrs = new AttributesImpl();
    // The 0.01 step passed to addAttrRounded sets the precision of each value written.
    PSEXMLWriter.addAttrRounded(attrs, ABS_X_ATTR, relOS.absoluteX, 0.01);
    PSEXMLWriter.addAttrRounded(attrs, ABS_Y_ATTR, relOS.absoluteY, 0.01);
    PSEXMLWriter.addAttrRounded(attrs, REL_X_ATTR, relOS.relativeX, 0.01);
    PSEXMLWriter.addAttrRounded(attrs, REL_Y_ATTR, relOS.relativeY, 0.01);
    writer.emptyElement(REL_OFFSET_TAG, attrs);
  }
}
