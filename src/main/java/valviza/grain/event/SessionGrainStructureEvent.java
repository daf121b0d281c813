/*
 * Describes a change to a session's grain set: added grains are kept as objects, and deleted ones
 * as strings with a parallel array of their classes. The one-argument constructor leaves all three
 * arrays null. The four-argument one keeps the caller's arrays by reference and does not copy
 * them. toString builds a readable summary only when both the added and deleted arrays are
 * present.
 */
package valviza.grain.event;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Session;

/**
 * Represents an event fired by the session when some grain within it was added or removed.
 * <p>
 * {@link #getGrainsDeleted} and {@link #getClassesOfDeletedGrains} are parallel arrays, with
 * each index i of one array relating to index i of the other.
 */
public class SessionGrainStructureEvent extends SessionEvent
{
	private final Grain[] m_Added;
	private final String[] m_Deleted;
	private final Class<?>[] m_DeletedClasses;

	/**
	 * Create the event, where all methods beside {@link #getSession} will return
	 * <code>null</code>.
	 */
	public SessionGrainStructureEvent(Session source)
	{
		this(source, null, null, null);
	}
	/**
	 * Create the event, where you can supply the added and deleted grains.
	 */
	public SessionGrainStructureEvent(Session source, Grain[] added, String[] deleted, Class<?>[] deletedClasses)
	{
		super(source);
		m_Added = added;
		m_Deleted = deleted;
		m_DeletedClasses = deletedClasses;
	}
	/**
	 * A list of added grains, or <code>null</code>.
	 */
	public Grain[] getGrainsAdded()
	{
		return m_Added;
	}
	/**
	 * A list of removed grains, or <code>null</code>.
	 */
	public String[] getGrainsDeleted()
	{
		return m_Deleted;
	}
	/**
	 * A list of Java {@link Class}es, parallel to {@link #getGrainsDeleted}, telling you what
	 * meta-model type the given grain's metadata was.
	 */
	public Class<?>[] getClassesOfDeletedGrains()
	{
		return m_DeletedClasses;
	}
	/**
	 * Returns a description of how the structure of the project was changed.
	 */
	public String toString()
	{
		// Both arrays must be non-null for the detailed text, and the classes array is never
		// consulted. Example: added a,b and deleted "x" gives "Added: <path a>, <path b> -
		// Deleted: x"; two empty arrays give an empty string.
		if ( m_Added != null && m_Deleted != null )
		{
			StringBuilder buffer = new StringBuilder();

			if ( m_Added.length > 0 )
			{
				buffer.append("Added: ");
			}
			for ( int index = 0; index != m_Added.length; ++index )
			{
				// Added grains are shown by full path, while deleted ones are shown by their
				// stored string.
				buffer.append(GrainUtilities.getGrainPath(m_Added[index]));
				if ( index != m_Added.length - 1 )
				{
					buffer.append(", ");
				}
			}

			if ( m_Deleted.length > 0 )
			{
				// The separator appears only when both sections are non-empty.
				if ( m_Added.length > 0 )
				{
					buffer.append(" - ");
				}
				buffer.append("Deleted: ");
			}
			for ( int index = 0; index != m_Deleted.length; ++index )
			{
				buffer.append(m_Deleted[index]);
				if ( index != m_Deleted.length - 1 )
				{
					buffer.append(", ");
				}
			}

			return buffer.toString();
		}
		else
		{
			return "Session strucure changed";
		}
	}
}
