package valviza.gpromskit.models.common;

import java.util.EventListener;

/**
 * A listener implementing this interface can be registered with models
 * generating InequalityConstraintEvent's.
 */
public interface InequalityConstraintListener
extends EventListener
{
    /**
     * These names are the strings InequalityConstraint passes to fireEvent, so rename both
     * together.
     */
    public void inequalityLowerBoundChanged(InequalityConstraintEvent event);
    public void inequalityUpperBoundChanged(InequalityConstraintEvent event);
}
