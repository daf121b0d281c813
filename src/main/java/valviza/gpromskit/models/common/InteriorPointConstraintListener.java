/*
 * Receives InteriorPointConstraint changes: a mode switch via InteriorPointVaryingEvent, and point
 * additions, deletions and replacements via InteriorPointPointEvent.
 */
package valviza.gpromskit.models.common;

import java.util.EventListener;

public interface InteriorPointConstraintListener
extends EventListener
{
    public void interiorVaryingChanged(InteriorPointVaryingEvent event);
    public void interiorPointAdded(InteriorPointPointEvent event);
    public void interiorPointDeleted(InteriorPointPointEvent event);
    public void interiorPointChanged(InteriorPointPointEvent event);
}
