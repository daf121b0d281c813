package valviza.util.xml;

import org.xml.sax.SAXException;

import valviza.util.DataAwaitingException;

/**
 *  <p>Represents a SAX exception.  The main feature is that it can bundle a line number of the error, which is appended
 *  to the message.</p>
 *
 *  <p>An optional argument can be given to mark a SAXException as "data awaiting".  This gives a hint up the food-chain that
 *  the exception may have something to do with the thread not having enough data to process, and therefore some kind of
 *  additional work may need to be performed.</p>
 */

public class PSESAXException extends SAXException implements DataAwaitingException
{
  /**
   * -1 means no line number. getMessage only adds one when it is set.
   */
  private int m_LineNumber = -1;
  private boolean m_AwaitingData = false;

  //**************************************************************************************************************
  /**
   *  Construct with a given message.
   *
   *  @param message  Message describing exception.
   */

  public PSESAXException(String message)
  {
    super(message);
  }

  /**
   *  Construct with a given message.
   *
   *  @param message  Message describing exception.
   *  @param awaitingData     Set to true if this exception is a "data awaiting" exception, false if not.
   */

  public PSESAXException(
    String  message,
    boolean awaitingData
  )
  {
    super(message);
    m_AwaitingData = awaitingData;
  }

  /**
   * @param e Cause of exception.
   */

  public PSESAXException(Exception e)
  {
    // No line number and not awaiting data. With no message of its own, SAXException reports the
    // cause's message.
    super(e);
  }

  /**
   * @param e Cause of exception.
   * @param awaitingData     Set to true if this exception is a "data awaiting" exception, false if not.
   */

  public PSESAXException(Exception e, boolean awaitingData)
  {
    super(e);
    m_AwaitingData = awaitingData;
  }

  /**
   *  Constructs with a given message string, another exception that was thrown, and a
   *  line number to use.
   *
   *  @param  message        Message string.
   *  @param  e              Previous exception condition.
   *  @param  lineNumber     Line number associated with exception.
   */

  public PSESAXException(String message, Exception e, int lineNumber)
  {
    // This form never marks the exception as awaiting data.
    super(message, e);
    m_LineNumber = lineNumber;
  }

  public String getMessage()
  {
    String msg = super.getMessage();

    if (m_LineNumber != -1)
      msg = msg + " (line " + m_LineNumber + ")";
    return msg;
  }

  public int getLineNumber()
  {
    return m_LineNumber;
  }

  public void setLineNumber(int lineNumber)
  {
    m_LineNumber = lineNumber;
  }

  public boolean isAwaitingData()
  {
    return m_AwaitingData;
  }
}
