package valviza.commonkit.models;

import java.util.EventListener;

/**
 * Representations of the data model should receive
 * xreference change events to update the state of packages to represent
 * properly package crossreferences.
 *
 */
public interface ProjectXReferenceListener extends EventListener {

  /**
   * getSource() on the event returns the Project passed to its constructor.
   */
  public void xReferenceChange(ProjectXReferenceEvent evt);
}
