/*
 * Common base for grain events: the constructor stores the grain as the EventObject source and
 * getGrain casts it back, so subclasses only add their own payload.
 */
package valviza.grain.event;

import java.util.EventObject;

import valviza.commonkit.models.Grain;

/**
 * Abstract class from which all grain-related {@link java.util.EventObject}s extends.
 */
public abstract class GrainEvent extends EventObject
{
	/**
	 * Create the event.
	 */
	public GrainEvent(Grain source)
	{
		super(source);
	}
	/**
	 * Returns the grain that this event was fired from.  This is the same as calling {@link
	 * EventObject#getSource()} except the returned type is {@link Grain} rather than {@link
	 * Object}.
	 */
	public Grain getGrain()
	{
		return (Grain)getSource();
	}
}
