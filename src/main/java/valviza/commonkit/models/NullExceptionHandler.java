package valviza.commonkit.models;

/**
 * The default exception handler just does nothing with the exception
 */
public class NullExceptionHandler implements ExceptionHandler {

  /**
   * This is the Null handler so handle everything by doing nothing
   */
  @Override
  public void handle(Exception e) {
    // Do Nothing
  }
}
