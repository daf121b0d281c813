/*
 * Callback contract notified when a UnitElement's unit specification is replaced.
 */
package valviza.gpromskit.event;

import java.util.EventListener;

public interface UnitElementListener extends EventListener {
    void unitSpecificationChanged(UnitSpecificationChangeEvent event);
}
