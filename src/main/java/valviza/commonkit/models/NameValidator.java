package valviza.commonkit.models;

/**
 * A name validator for the Grain Model Layer.
 * 
 */
public interface NameValidator {

  /**
   * Tests to see if the name is valid or not.
   * @param name The name that is to be tested.
   * @return True if the name is valid, false otherwise.
   */
  public boolean isValidName(String name);

  /**
   * Return a string describing why the supplied name can 
   * not be used to rename the aGrain.
   */
  public String getInvalidRenameMessage(String aniName, String aDesc);

  /**
   * Return a string describing why the supplied name can
   * not be used to create a new aGrain.
   */
  public String getInvalidCreationNameMessage(String aDesc);
}
