/*
 * Session-level rename notice that names the renamed grain but not its old or new name. The
 * session, via EventObject, and the grain must both be non-null.
 */
package valviza.grain.event;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Session;

/**
 * Represents an event fired by the session when any grain anywhere within the session was renamed.
 * This is similar to {@link SessionGrainStructureEvent} except used only when a preexisting grain
 * changed its name, and is not a completely new grain.
 */
public class SessionGrainRenameEvent extends SessionEvent
{
	private final Grain m_Grain;

	/**
	 * Create the event.
	 */
	public SessionGrainRenameEvent(Session source, Grain grain)
	{
		super(source);
		// Guava throws NullPointerException here, so getGrain never returns null.
		m_Grain = Preconditions.checkNotNull(grain);
	}
	/**
	 * Returns the grain whose name changed.
	 */
	public Grain getGrain()
	{
		return m_Grain;
	}
}
