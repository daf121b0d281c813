package valviza.gpromskit.unitspec;

/**
 * Thrown to indicate that something prevented the export of a unit specification.
 */
public class UomExportToLegacyException extends RuntimeException {

  public UomExportToLegacyException(String modelName, String message) {
    this(modelName, message, null);
  }

  public UomExportToLegacyException(String modelName, String message, Throwable cause) {
    // For model Tank and message x, this gives "Unable to perform export due to a problem in model
    // 'Tank':\n  - x".
    super("Unable to perform export due to a problem in model '" + modelName + "':\n  - " + message, cause);
  }

  /**
   * Uses the message exactly as given, without the model prefix.
   */
  public UomExportToLegacyException(String message) {
    super(message);
  }
}
