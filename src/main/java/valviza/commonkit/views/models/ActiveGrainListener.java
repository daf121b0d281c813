package valviza.commonkit.views.models;

import java.util.EventListener;

/**
 * Notified by ActiveGrains only when setGrains receives a list not equal to the current one.
 */
public interface ActiveGrainListener extends EventListener {
    /**
     * This method gets called when the set of active grains changes.
     *
     * @param evt  an ActiveGrainChangedEvent object
     * @see ActiveGrainChangedEvent
     */
    public void activeGrainChanged(ActiveGrainChangedEvent evt);
}
