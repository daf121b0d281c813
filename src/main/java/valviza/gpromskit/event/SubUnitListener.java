/*
 * Callback contract for listeners told when a container's set of sub-units changes.
 */
package valviza.gpromskit.event;

import java.util.EventListener;

public interface SubUnitListener extends EventListener {
    void subUnitsChanged(SubUnitEvent event);
}
