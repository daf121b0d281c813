package valviza.commonkit.models;

import java.util.EventListener;

/**
 * A listener for grain reference resolution events. These listeners are notified on a resolution
 * event.
 */
public interface GrainReferenceListener extends EventListener
{
  /** Called when a grain has been resolved. */
  public void grainResolved (GrainReferenceEvent evt);
}
