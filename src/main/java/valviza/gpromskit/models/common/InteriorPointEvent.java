/*
 * Base event whose source is typed as an InteriorPointConstraint, letting getConstraint cast
 * getSource back.
 */
package valviza.gpromskit.models.common;

import java.util.EventObject;

public class InteriorPointEvent
extends EventObject
{
    public InteriorPointEvent(InteriorPointConstraint source)
    {
        super(source);
    }


    public InteriorPointConstraint getConstraint()
    {
        return (InteriorPointConstraint) getSource();
    }
}
