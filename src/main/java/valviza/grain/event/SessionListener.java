package valviza.grain.event;

import java.util.EventListener;

import valviza.commonkit.models.Grain;

/**
 * Represents a class interested in events that the session manager fires, such as for example
 * deleting or adding a new grain.
 */
public interface SessionListener extends EventListener
{
	/**
	 * Fired when a new grain is added or an existing grain is deleted.
	 */
	public void sessionGrainStructureChange(SessionGrainStructureEvent evt);

	/**
	 * Fired when all the grains in the session were deleted.
	 */
	public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt);

	/**
	 * Fired when the contents of the most recent projects list changes.
	 */
	public void sessionRecentProjectListChange(SessionRecentProjectsEvent evt);

	/**
	 * Fired when a certain grain and everything within it within the project tree has been removed
	 * and must now be refetched.
	 */
	public void sessionStructureChangeFromGivenGrain(Grain g);

	/**
	 * Fired when any grain in the session is now renamed.
	 */
	public void sessionGrainRenamed(SessionGrainRenameEvent evt);
}
