package valviza.commonkit.models;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A search monitor allows one to determine whether a search is currently running
 * ({@link #isRunning()}).
 */
@ThreadSafe
public interface SearchMonitor {

  /**
   * Returns true if the search is current running. When the search finishes for whatever reason, this method should
   * return false.
   * @return True if the search is currently running, false otherwise.
   */
  public boolean isRunning();
}
