package valviza.util.authorization;

/**
 * An implementation answers three calls: a version check returning an int level, a string value it
 * may accept or refuse, and an optional message.
 */
public interface IAuthorizer {

  /**
   * Checks the version of this Authorizer.
   *
   * @param version The version of this Authorizer.
   * @return The level of the check performed by this Authorizer.
   */
  public int checkVersion(final String version);

  /**
   * Sets the value of this Authorizer.
   *
   * @param value An arbitrary value specified as a string.
   * @return Whether this Authorizer has accepted the provided value or not.
   */
  public boolean setStringValue(final String value);

  /**
   * Returns an optional message this Authorizer wants to display to the users.
   *
   * @return An optional message this Authorizer wants to display to the users.
   */
  public String getMessage();
}
