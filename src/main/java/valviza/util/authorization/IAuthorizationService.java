/*
 * Declares operations on features named by strings: requesting, authorizing, checking and
 * releasing them, either one at a time or as a set.
 */
package valviza.util.authorization;

import java.util.Set;

public interface IAuthorizationService {

  public void requestFeature(final String feature);

  public void requestFeatureSet(final Set<String> featureSet);

  public boolean authorizeFeature(final String feature);

  /**
   * Unlike the single-feature form, returns a set of strings rather than a boolean.
   */
  public Set<String> authorizeFeatureSet(final Set<String> featureSet);

  public boolean isFeatureAuthorized(String featureName);

  public void releaseFeature(final String feature);

  public void releaseFeatureSet(final Set<String> featureSet);
}
