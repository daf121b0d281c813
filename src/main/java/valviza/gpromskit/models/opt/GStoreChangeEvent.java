package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * Event fired to notify listeners of when an object store has been changed.
 *
 */
public class GStoreChangeEvent extends EventObject {

    /**
     * Creates a new instance of <code>GStoreChangeEvent</code>.
     *
     * @param source        the object firing the event
     */
    public GStoreChangeEvent(Object source) {
        // Carries no data beyond the source. Listeners must query the store for what changed.
        super(source);
    }

}
