/*
 * The three refresh rates, each with an interval value and a lower-case display name that parse
 * reads back.
 */
package valviza.casekit.models;

public enum UpdateInterval {

  /**
   * Manually uses Integer.MAX_VALUE, the largest int, as its interval.
   */
  Manually(Integer.MAX_VALUE), Infrequently(5 * 1000), Frequently(300);

  private int m_Interval;

  private UpdateInterval(int interval) {
    m_Interval = interval;
  }

  public int getInterval() {
    return m_Interval;
  }

  @Override
  public String toString() {
    switch (this) {
      case Manually:
        return "manually";

      case Infrequently:
        return "infrequently";

      case Frequently:
        return "frequently";

    }
    return "unknown frequency";
  }
  
    public static UpdateInterval parse(String interval)
    {
        if(interval.equalsIgnoreCase(UpdateInterval.Manually.toString()))
            return UpdateInterval.Manually;
        if(interval.equalsIgnoreCase(UpdateInterval.Frequently.toString()))
            return UpdateInterval.Frequently;
        // Any text that matches neither name, including "infrequently", yields Infrequently.
        return UpdateInterval.Infrequently;
    }
}
