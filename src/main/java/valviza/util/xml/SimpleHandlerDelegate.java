package valviza.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Handles a simple character field XML delegate, in which the main data is textual and stored in a single pcdata field.
 */

public abstract class SimpleHandlerDelegate implements XMLHandlerDelegate
{
  /**
   * Null between delegations. Non-null means a delegation is in progress.
   */
  protected StringBuilder m_Buffer;

  //**************************************************************************************************************

  public SimpleHandlerDelegate()
  {
  }

  //**************************************************************************************************************
  // Implementation of XMLHandlerDelegate

  public void startDelegation(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    // A second start without an end is rejected.
    if (m_Buffer == null)
      m_Buffer = new StringBuilder();
    else
      throw new SAXException("Starting delegation with a buffer");
  }

  public void endDelegation(String uri, String local, String qName)
    throws SAXException
  {
    // If processBuffer throws, the buffer is not cleared, and the next startDelegation fails.
    processBuffer(m_Buffer.toString());
    m_Buffer = null;
  }

  public void startElement(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    // Only text is allowed inside a simple delegate's element.
    throw new SAXException("Nested element within simple delegate");
  }

  public void endElement(String uri, String local, String qName)
    throws SAXException
  {
    throw new SAXException("Nested element within simple delegate");
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    // The parser may deliver text in several chunks, so they are concatenated.
    m_Buffer.append(ch, start, length);
  }

  /**
   *  Process a string buffer.
   *
   *  @param buffer           String read from contents of XML.
   */

  protected abstract void processBuffer(String buffer)
    throws SAXException;

  @Override
  public void startCDATA() throws SAXException {
  }

  @Override
  public void endCDATA() throws SAXException {
  }
}
