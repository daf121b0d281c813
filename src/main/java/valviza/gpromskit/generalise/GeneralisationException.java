package valviza.gpromskit.generalise;

/**
 * Exception thrown if problems occur while attempting to generalise.
 */
public class GeneralisationException extends RuntimeException
{
  /**
   * Unchecked, so it can leave run() without being declared.
   */
  public GeneralisationException(String msg) {
    super(msg);
  }
}
