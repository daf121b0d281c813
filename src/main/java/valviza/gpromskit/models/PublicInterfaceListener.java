package valviza.gpromskit.models;

import java.util.EventListener;

/**
 * Observers of public interface changes will be notified when public properties such as ports are modified.
 */
public interface PublicInterfaceListener extends EventListener {

    /**
     * The event can report added, removed and changed ports as well as UMS changes.
     */
    public void publicInterfaceChanged(PublicInterfaceChangeEvent ev);

}
