package valviza.commonkit.models;

/**
 * An GrainCreationException thrown when a supplied name is not valid.
 * 
 */
public class InvalidNameException extends GrainCreationException {
  /**
   * Holds the name exactly as supplied, so getName() returns it unchanged.
   */
  private String m_Name = null;

  public InvalidNameException(String name) {
    // A null name does not fail here; string concatenation renders it as 'null' in the message.
    super("'" + name + "' is an invalid name for the Object.");
    m_Name = name;
  }

  /**
   * Returns the name that was checked
   */
  public String getName() {
    return m_Name;
  }
}
