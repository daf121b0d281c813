/*
 * Records a grain's writability change together with the resulting state, fixed at construction,
 * so listeners need not query the grain.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Represents an event that occurs when a grain's writeability changes.
 */
public class GrainWritableEvent extends GrainEvent
{
	private boolean m_Writable;

	/**
	 * Create the event.
	 */
	public GrainWritableEvent(Grain source, boolean writable)
	{
		super(source);
		m_Writable = writable;
	}
	/**
	 * Returns the new writeability state.  A value of <code>false</code> means read-only.
	 */
	public boolean isWritable()
	{
		return m_Writable;
	}

}
