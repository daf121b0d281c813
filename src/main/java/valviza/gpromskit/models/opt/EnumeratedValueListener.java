/*
 * Callbacks EnumeratedValues invokes by method name on changes; EnumTimeInvariant relays each one
 * as a control change.
 */
package valviza.gpromskit.models.opt;

import java.util.EventListener;

public interface EnumeratedValueListener extends EventListener {

    public void initialEnumValueChanged(EnumeratedValueEvent evt);

    public void enumValueAdded(EnumeratedValueEvent evt);

    public void enumValueRemoved(EnumeratedValueEvent evt);

    /**
     * Sent by setValues only when the new set differs from the old.
     */
    public void enumValuesUpdated(EnumeratedValueEvent evt);

}
