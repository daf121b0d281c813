/*
 * Carries only the grain whose system-read-only state changed; the new state must be read from the
 * grain.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Represents an event that occurs when a grain's system-write state changes.
 */
public class GrainSystemReadOnlyEvent extends GrainEvent
{
	/**
	 * Create the event.
	 */
	public GrainSystemReadOnlyEvent(Grain source)
	{
		super(source);
	}
}
