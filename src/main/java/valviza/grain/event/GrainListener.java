package valviza.grain.event;

import java.util.EventListener;

import valviza.commonkit.models.Grain;

/**
 * Represents a class interested in events regarding the sate of a grain.
 */
public interface GrainListener extends EventListener
{
	/**
	 * Fired when a grain is renamed.
	 */
	public void grainRenamed(GrainRenameEvent evt);

	/**
	 * Fired when a grain's icon changes.
	 */
	public void grainIconChange(GrainIconChangeEvent evt);

	/**
	 * Fired when a grain's writeabilty changes.
	 */
	public void grainWritableChange(GrainWritableEvent evt);

	/**
	 * Fired when a grain's system-read-only state changes.
	 */
	public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt);

	/**
	 * Fired when a grain's protection state changes.
	 */
	public void grainProtectionStateChange(GrainProtectionEvent evt);

	/**
	 * Fired immediately before a grain is deleted.
	 */
	public void grainScheduledForDeletion(Grain g);

	/**
	 * Fired immediately after a grain is deleted.
	 */
	public void grainDeleted(Grain g);
}
