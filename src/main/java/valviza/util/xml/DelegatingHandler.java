package valviza.util.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import valviza.util.Debug;

/**
 *  <p>Implements alternative to classic SAX API where each element is handled separately.  The idea instead is you collect large chunks of
 *  XML file to handle directly.</p>
 *
 *  <p>A class extending from this handler sets up delegates for larger elements.  Simple elements, however,
 *  such as a simple value entries, can be handled in the main handler.  When an element is found, a
 *  delegate can be installed to handle all the subordinate elements and text and stuff.  Simple values are
 *  handled by the main extending class.</p>
 *
 *  <p>When the delegate is active, it receives the startDelegation, endDelegation, startElement, endElement,
 *  characters, startCDATA and endCDATA callbacks.</p>
 */

public class DelegatingHandler
extends     DefaultHandler
implements  XMLHandlerDelegate, LexicalHandler
{
  // Constants

  public static final String NAME_ATTR        = "name";
  public static final String TYPE_ATTR        = "type";
  public static final String VERSION_ATTR     = "version";

  /**
   * Returned by getVersion when the attribute is absent or not an integer.
   */
  public static final int    UNKNOWN_VERSION  = -1;

  /**
   * System property, read on every start and end tag. When it is true, each tag is logged with
   * indentation by nesting depth.
   */
  public static final String DEBUG_XML = "valviza.debug.xml";

  // Delegates keyed by element name

  private Map<String,XMLHandlerDelegate> m_Delegates = new HashMap<>();

  // State

  private int                 m_Nesting;
  /**
   * Null whenever no delegate is active. Everything then goes to the undelegated callbacks.
   */
  private XMLHandlerDelegate  m_CurrentDelegate;
  private Locator             m_Locator;

  //**************************************************************************************************************
  // XMLHandlerDelegate implementations.

  /**
   *  Does nothing, just to satisfy the {@link XMLHandlerDelegate} interface.  This method should
   *  never be called, since only classic SAX2 handlers should be installed into a SAX parser, and
   *  this message is only used to communicate between cooperating handlers.
   */

  public void startDelegation(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
  }

  /**
   *  Does nothing, just to satisfy the {@link XMLHandlerDelegate} interface.  This method should
   *  never be called, since only classic SAX2 handlers should be installed into a SAX parser, and
   *  this message is only used to communicate between cooperating handlers.
   */

  public void endDelegation(String uri, String local, String qName)
    throws SAXException
  {
  }

  public void startElement(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    if (Boolean.getBoolean(DEBUG_XML)) {
      StringBuilder buffer = new StringBuilder();

      for (int count = 0; count != m_Nesting; ++count)
        buffer.append("  ");
      buffer.append('<');
      buffer.append(qName);
      buffer.append('>');
      Debug.log(buffer.toString());
    }

    // Delegates are chosen only at top level, by qualified name. Inside a delegated element, names
    // are never looked up again.
    if (m_CurrentDelegate == null) {
      XMLHandlerDelegate delegate = m_Delegates.get(qName);

      if (delegate == null)
        undelegatedStartElement(uri, local, qName, attrs);
      else {
        delegate.startDelegation(uri, local, qName, attrs);
        // The delegated element itself is level zero and is not passed to the delegate's
        // startElement. m_Nesting counts only the elements opened inside it.
        m_Nesting = 0;
        m_CurrentDelegate = delegate;
      }
    } else {
      m_CurrentDelegate.startElement(uri, local, qName, attrs);
      ++m_Nesting;
    }
  }

  public void endElement(String uri, String local, String qName)
    throws SAXException
  {
    if (m_CurrentDelegate == null)
      undelegatedEndElement(uri, local, qName);
    else if (m_Nesting == 0) {
      XMLHandlerDelegate delegate = m_CurrentDelegate;
      // Cleared before endDelegation, so the handler is back in undelegated mode even if the
      // delegate throws.
      m_CurrentDelegate = null;
      delegate.endDelegation(uri, local, qName);
    } else {
      m_CurrentDelegate.endElement(uri, local, qName);
      --m_Nesting;
    }

    // Logged after the depth is decremented, so a closing tag lines up with its opening tag.
    if (Boolean.getBoolean(DEBUG_XML)) {
      StringBuilder buffer = new StringBuilder();

      for (int count = 0; count != m_Nesting; ++count)
        buffer.append("  ");
      buffer.append("</");
      buffer.append(qName);
      buffer.append('>');
      Debug.log(buffer.toString());
    }
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    if (m_CurrentDelegate == null)
      undelegatedCharacters(ch, start, length);
    else
      m_CurrentDelegate.characters(ch, start, length);
  }

  //**************************************************************************************************************
  // Callbacks used when no delegate is active.  By default, characters are ignored.

  public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    // By default any element without a delegate is an error. Subclasses override this to handle
    // simple elements themselves.
    throw new SAXException("Unexpected start element " + qName);
  }

  public void undelegatedEndElement(String uri, String local, String qName)
    throws SAXException
  {
    throw new SAXException("Unexpected end element " + qName);
  }

  /**
   * Text outside delegates, such as whitespace between elements, is ignored by default.
   */
  public void undelegatedCharacters(char[] ch, int start, int length)
    throws SAXException
  {
  }

  //**************************************************************************************************************
  /**
   *  Adds a delegate to handle a certain element.
   *
   *  @param  element         Qualified name of element to delegate.
   *  @param  delegate        Delegated handler.
   */

  public void addDelegate(String element, XMLHandlerDelegate delegate)
  {
    // One delegate per element name, and a later call for the same name replaces the earlier one.
    m_Delegates.put(element, delegate);
  }

  /**
   *  Removes the delegation association for the given element.
   *
   *  @param  element          Element that had delegate.
   */

  public void removeDelegate(String element)
  {
    m_Delegates.remove(element);
  }

  /**
   *  Removes all delegate associations.
   */

  public void removeAllDelegates()
  {
    m_Delegates.clear();
  }

  //******************************************************************************************************************************
  /**
   *  Returns the version number, or UNKNOWN_VERSION if it could not be determined.
   *
   *  @return   Version number from file.
   */

  public static int getVersion(
    Attributes attr
  )
  {
    // A missing attribute gives null, which parseInt rejects, so the method returns
    // UNKNOWN_VERSION. Any other parse failure gives the same result.
    String value = attr.getValue(VERSION_ATTR);

    try {
      return Integer.parseInt(value);
    } catch (Exception exc) {
      return UNKNOWN_VERSION;
    }
  }

  //**************************************************************************************************************
  // Implementation of LexicalHandler.

  public void startDTD(String name, String publicId, String systemId)
    throws SAXException
  {
  }

  public void endDTD()
    throws SAXException
  {
  }

  public void startEntity(String name)
    throws SAXException
  {
  }

  public void endEntity(String name)
    throws SAXException
  {
  }

  public void startCDATA()
    throws SAXException
  {
    // CDATA boundaries are routed the same way as characters.
    if (m_CurrentDelegate == null)
      undelegatedStartCDATA();
    else
      m_CurrentDelegate.startCDATA();
  }

  public void undelegatedStartCDATA()
  {
  }

  public void endCDATA()
    throws SAXException
  {
    if (m_CurrentDelegate == null)
      undelegatedEndCDATA();
    else
      m_CurrentDelegate.endCDATA();
  }

  public void undelegatedEndCDATA()
  {
  }

  public void comment(char[] ch, int start, int length)
    throws SAXException
  {
  }

  /**
   *  Saves the locator, as passed in from the SAX parser.
   *
   *  @param  loc       Locator for current position.  Cached for later processing.
   */

  public void setDocumentLocator(Locator loc)
  {
    // Delegates do not receive the locator and must ask this handler for it.
    m_Locator = loc;
  }

  public Locator getDocumentLocator()
  {
    return m_Locator;
  }
}
