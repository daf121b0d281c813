/*
 * Base for events saying a grain was modified. A null grain is rejected with NullPointerException
 * before EventObject's own check would raise IllegalArgumentException.
 */
package valviza.grain.event;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Grain;

/**
 * Base class for grain-related events that represent a grain somehow being modified.  For
 * example, renaming a variable.
 */
public class GrainModifiedEvent extends GrainEvent
{
	/**
	 * Create the event.
	 */
	public GrainModifiedEvent(Grain grain)
	{
		super(Preconditions.checkNotNull(grain));
	}
}
