/*
 * Rename notification carrying the old and new names along with the grain. GrainModifiedEvent
 * requires the grain to be non-null, while the names are stored unchecked and may be null.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;

/**
 * Represents a grain that was renamed to a different name.
 */
public class GrainRenameEvent extends GrainModifiedEvent
{
	private final String m_OldName;
	private final String m_NewName;

	/**
	 * Create the event.
	 */
	public GrainRenameEvent(Grain source, String oldName, String newName)
	{
		super(source);
		m_OldName = oldName;
		m_NewName = newName;
	}
	/**
	 * Returns the value of the grain's name that was in use <em>before</em> the grain was renamed.
	 */
	public String getOldName()
	{
		return m_OldName;
	}
	/**
	 * Returns the new grain name that the grain changed to.
	 */
	public String getNewName()
	{
		return m_NewName;
	}
}
