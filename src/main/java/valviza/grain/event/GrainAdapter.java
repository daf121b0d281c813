/*
 * Gives every GrainListener callback an empty body, so a subclass overrides only the grain
 * notifications it cares about, such as deletion. Renames, icon, writability and protection
 * changes are otherwise ignored.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Abstract class that implements the {@link valviza.grain.event.GrainListener} interface.
 * <p>
 * All firing methods in this class (such as {@link #grainDeleted}) are empty.
 */
public abstract class GrainAdapter implements GrainListener
{
	public void grainRenamed(GrainRenameEvent evt)
	{ }
	public void grainIconChange(GrainIconChangeEvent evt)
	{ }
	public void grainWritableChange(GrainWritableEvent evt)
	{ }
	public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt)
	{ }
	public void grainProtectionStateChange(GrainProtectionEvent evt)
	{ }
	public void grainScheduledForDeletion(Grain g)
	{ }
	public void grainDeleted(Grain g)
	{ }
}
