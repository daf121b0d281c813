package valviza.commonkit.models;

/**
 * An interface for things that can be protected.
 */
public interface Protectable {

  /**
   * Sets the model protection to the value of the {@link ModelProtectionState} passed
   * in.
   * @param protectionState The new value to be set, a snapshot
   *        of the value of the protection state.
   */
  public void setProtectionState(ModelProtectionState protectionState);

  /**
   * Gets the model protection state of this object.
   * @return The {@link ModelProtectionState} of the model.
   */
  public ModelProtectionState getProtectionState();

  /**
   * @return <code>true</code> if the entity is protected, otherwise <code>false</code>
   */
  public boolean isProtected();
}
