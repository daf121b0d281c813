/*
 * Gives every SessionListener callback an empty body, so a subclass overrides only the session
 * notifications it needs and ignores the rest. Being abstract, it is only used through such a
 * subclass.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Abstract class that implements the {@link valviza.grain.event.SessionListener} interface.
 * <p>
 * All firing methods in this class (such as {@link #sessionGrainStructureChange}) are empty.
 */
public abstract class AbstractSessionListener implements SessionListener
{
	public void sessionGrainStructureChange(SessionGrainStructureEvent evt)
	{ }
	public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt)
	{ }
	public void sessionRecentProjectListChange(SessionRecentProjectsEvent evt)
	{ }
	public void sessionStructureChangeFromGivenGrain(Grain g)
	{ }
	public void sessionGrainRenamed(SessionGrainRenameEvent evt)
	{ }
}
