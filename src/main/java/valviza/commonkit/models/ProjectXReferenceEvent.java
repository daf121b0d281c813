package valviza.commonkit.models;

import java.util.EventObject;

/**
 * An event class that is passed to representations of the data
 * model when a package crossreference source or target is updated
 */
public class ProjectXReferenceEvent extends EventObject {

  /**
   * The project whose cross references changed becomes the event source.
   */
  public ProjectXReferenceEvent(Project sender) {
    super(sender);
  }
}
