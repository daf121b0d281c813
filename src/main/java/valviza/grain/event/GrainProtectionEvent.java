/*
 * Carries only the grain whose protection state changed; listeners read the new state from the
 * grain.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Represents a grain that either had protected state applied to it, or it was lifted.
 */
public class GrainProtectionEvent extends GrainEvent
{
	/**
	 * Create the event.
	 */
	public GrainProtectionEvent(Grain source)
	{
		super(source);
	}
}
