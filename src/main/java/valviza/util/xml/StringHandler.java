/*
 * Keeps the text of one delegated element as a string: the base class buffers its characters and
 * hands them to processBuffer at endDelegation, and get returns that value until reset clears it.
 */
package valviza.util.xml;

import org.xml.sax.SAXException;

public class StringHandler extends SimpleHandlerDelegate
{
  private String m_Value = null;

  //**************************************************************************************************************
  /**
   *  Resets the reader.
   */

  public void reset()
  {
    m_Value = null;
  }

  /**
   *  Gets the read string.
   *
   *  @return       String; null if none.
   */

  public String get()
  {
    return m_Value;
  }

  //**************************************************************************************************************

  protected void processBuffer(String buffer)
    throws SAXException
  {
    // A second element read without calling reset in between throws here, so a reused handler
    // needs reset between reads.
    if (m_Value != null)
      throw new SAXException("StringHandler already has content");
    m_Value = buffer;
  }
}
