/*
 * Carries a grain together with the icon it had before a change and the icon it has after. Both
 * icons are stored exactly as passed, with no null checks.
 */
package valviza.grain.event;

import javax.swing.Icon;

import valviza.commonkit.models.Grain;

/**
 * Represents an event corresponding to any grain's icon changing.  In addition to the grain that
 * the event was fired for, the event also conveys the old icon and the new icon.
 */
public class GrainIconChangeEvent extends GrainEvent
{
	private Icon m_OldIcon;
	private Icon m_NewIcon;

	/**
	 * Create the event.
	 */
	public GrainIconChangeEvent(Grain source, Icon oldIcon, Icon newIcon)
	{
		super(source);
		m_OldIcon = oldIcon;
		m_NewIcon = newIcon;
	}
	/**
	 * Returns the grain icon that was in use before the change.
	 */
	public Icon getOldIcon()
	{
		return m_OldIcon;
	}
	/**
	 * Returns the new grain icon being used after the change.
	 */
	public Icon getNewIcon()
	{
		return m_NewIcon;
	}
}
