/*
 * Common base for session events: the constructor stores the session as the EventObject source and
 * getSession casts it back, so subclasses only add their own payload.
 */
package valviza.grain.event;

import java.util.EventObject;

import valviza.commonkit.models.Session;

/**
 * Abstract class for project-level {@link java.util.EventObject}s that extend this class.
 */
public abstract class SessionEvent extends EventObject
{
	/**
	 * Create the event.
	 */
	public SessionEvent(Session source)
	{
		super(source);
	}
	/**
	 * Returns the session that fired this event.  This is the same as calling {@link
	 * EventObject#getSource()} except the return type is a {@link Session}.
	 */
	public Session getSession()
	{
		return (Session)getSource();
	}
}
