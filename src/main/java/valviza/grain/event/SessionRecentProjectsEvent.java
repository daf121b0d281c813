/*
 * Snapshots the recent-projects list before and after a change. Both lists are copied, so later
 * edits by the caller do not alter the event, and the getters return read-only views of those
 * copies.
 */
package valviza.grain.event;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Session;

/**
 * Fired by the session when the most recent project list
 * changes.
 */
public class SessionRecentProjectsEvent extends SessionEvent
{
	private List<URL> m_Before;
	private List<URL> m_After;
	
	/**
	 * Creates the event.
	 */
	public SessionRecentProjectsEvent(Session source, List<URL> before, List<URL> after)
	{
		super(source);
		// A null list fails here, because the ArrayList copy constructor throws
		// NullPointerException.
		m_Before = new ArrayList<>(before);
		m_After = new ArrayList<>(after);
	}
	
	/**
	 * Returns an immutable version of the list before it changed.
	 */
	public List<URL> getOldRecentProjectsList()
	{
		return Collections.unmodifiableList(m_Before);
	}
	
	/**
	 * Returns an immutable version of the list after it changed.
	 */
	public List<URL> getNewRecentProjectsList()
	{
		return Collections.unmodifiableList(m_After);
	}
}
