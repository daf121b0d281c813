/*
 * Decides whether remote logging may be used. A non-empty log server is required; when preferences
 * are supplied, the AllowRemoteLogging flag (default false) must also be set.
 */
package valviza.gmb;

import valviza.userprefs.IUserPreferences;

final class IMERemoteLogging
{
  public static final String ACCEPT_REMOTE_LOGGING = "AllowRemoteLogging";

  private IMERemoteLogging()
  {
  }

  public static boolean isRemoteLoggingConfigured(String logServer)
  {
    return isRemoteLoggingEnabled(logServer, null);
  }

  public static boolean isRemoteLoggingAllowed(String logServer, IUserPreferences prefs)
  {
    assert prefs != null;

    return isRemoteLoggingEnabled(logServer, prefs);
  }

  static boolean isRemoteLoggingEnabled(String logServer, IUserPreferences prefs)
  {
    if (logServer == null || logServer.isEmpty())
      return false;

    // Null prefs means only the server is checked, which is how isRemoteLoggingConfigured uses it.
    if (prefs == null)
      return true;

    return prefs.getBoolean(ACCEPT_REMOTE_LOGGING, false);
  }
}
