/*
 * Marks a connection type grain as modified. It adds nothing to GrainModifiedEvent, so the grain
 * must still be non-null.
 */
package valviza.grain.eventbus.event;

import valviza.commonkit.models.Grain;
import valviza.grain.event.GrainModifiedEvent;

/**
 * Signifies that a connection type in the project has changed.
 */
public class ConnectionTypeModifiedEvent extends GrainModifiedEvent
{
	/**
	 * Creates the event.
	 */
	public ConnectionTypeModifiedEvent(Grain grain)
	{
		super(grain);
	}
}
