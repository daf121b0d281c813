package valviza.commonkit.models;

import javax.annotation.concurrent.Immutable;

/**
 * An IMMUTABLE class representing whether a {@link Protectable} object is protected or not.
 * 
 * When created through {@link #create(String, String)}, the state is protected exactly when
 * a non-zero length password is given.
 * 
 * Feature names are one of two types: {@link #NO_FEATURE_NAME}, or an actual name.
 */
@Immutable
public final class ModelProtectionState {

  public static final String NO_PASSWORD = "";
  public static final String NO_FEATURE_NAME = "";
  /**
   * create() returns this shared instance whenever both inputs are null or empty, so that case
   * allocates nothing.
   */
  public static final ModelProtectionState UNPROTECTED_WITHOUT_FEATURE_NAME = new ModelProtectionState(false, NO_PASSWORD, NO_FEATURE_NAME);

  /**
   * create() never yields this state, because it sets protection only when the password is
   * non-empty.
   */
  public static final ModelProtectionState PROTECTED_WITHOUT_PASSWORD = new ModelProtectionState(true, NO_PASSWORD, NO_FEATURE_NAME);

  /**
   * Creates a new variant of the ModelProtectionState from the provided password and feature name.
   * @param password The password entered.
   * @param featureName The feature name
   */
  public static ModelProtectionState create(String password, String featureName) {
    // Null inputs become the empty constants here, so the constructor's null checks never fire
    // from create().
    password = password == null ? NO_PASSWORD : password;
    featureName = featureName == null ? NO_FEATURE_NAME : featureName;

    if (NO_PASSWORD.equals(password) && NO_FEATURE_NAME.equals(featureName)) {
      return UNPROTECTED_WITHOUT_FEATURE_NAME;
    } else {
      // A feature name alone does not protect. create("", "F") gives an unprotected state that
      // still carries "F".
      return new ModelProtectionState(!NO_PASSWORD.equals(password), password, featureName);
    }
  }
  private final boolean m_IsProtected;
  private final String m_Password;
  private final String m_FeatureName;

  /**
   * Both strings are rejected when null, so the fields and getters are never null.
   */
  private ModelProtectionState(boolean isProtected, String password, String featureName) {
    if (null == password) {
      throw new NullPointerException();
    }
    if (null == featureName) {
      throw new NullPointerException();
    }

    m_IsProtected = isProtected;
    m_Password = password;
    m_FeatureName = featureName;
  }

  /**
   * True if the model is protected, False if it isn't.
   */
  public boolean isProtected() {
    return m_IsProtected;
  }

  /**
   * Returns the chosen password, if any. If {@link ModelProtectionState#hasPassword()}
   * is false then this is {@link #NO_PASSWORD}.
   */
  public String getPassword() {
    return m_Password;
  }

  /**
   * Returns the feature name stored in the protected file, if necessary.
   */
  public String getFeatureName() {
    return m_FeatureName;
  }

  /**
   * Returns true if the object has a password, false otherwise.
   */
  public boolean hasPassword() {
    return !NO_PASSWORD.equals(m_Password);
  }

  public boolean hasFeatureName() {
    return !NO_FEATURE_NAME.equals(m_FeatureName);
  }

  /**
   * The comparison is exact and case-sensitive, and a null argument returns false.
   */
  public boolean checkPassword(String password) {
    return m_Password.equals(password);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((m_FeatureName == null) ? 0 : m_FeatureName.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (m_IsProtected ? 1231 : 1237);
    result = prime * result + ((m_Password == null) ? 0 : m_Password.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ModelProtectionState other = (ModelProtectionState) obj;
    if (m_FeatureName == null) {
      if (other.m_FeatureName != null) {
        return false;
      }
    } else if (!m_FeatureName.equals(other.m_FeatureName)) {
      return false;
    }
    if (m_IsProtected != other.m_IsProtected) {
      return false;
    }
    if (m_Password == null) {
      if (other.m_Password != null) {
        return false;
      }
    } else if (!m_Password.equals(other.m_Password)) {
      return false;
    }
    return true;
  }
}
