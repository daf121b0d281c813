package valviza.commonkit.models;

/** Used when the name of a grain fails the naming test. */
@SuppressWarnings("serial")
public class GrainNamingException extends Exception
{
  /** Constructs a GrainNaming Exception with a message spec */
  public GrainNamingException(String xMessage) 
  {
    // The message is used unchanged as the detail message.
    super(xMessage);
  }
}
