package valviza.gpromskit.models.common;

import java.util.EventListener;

/**
 * A listener implementing this interface can be registered with classes
 * generating EqualityConstraintEvents.
 */
public interface EqualityConstraintListener
extends EventListener
{
    /**
     * This name is the string EqualityConstraint passes to fireEvent, so rename both together.
     */
    public void equalityValueChanged(EqualityConstraintEvent event);
}
