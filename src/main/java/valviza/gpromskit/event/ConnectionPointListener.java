/*
 * Callback contract for listeners notified through ConnectionPointChangeEvent.
 */
package valviza.gpromskit.event;

import java.util.EventListener;

public interface ConnectionPointListener extends EventListener  {
    void unitConnectionPointChanged(ConnectionPointChangeEvent event);
}
