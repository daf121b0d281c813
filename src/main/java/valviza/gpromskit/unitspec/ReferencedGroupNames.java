package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Sets;

import java.util.SortedSet;

/**
 * Collects PMA group names and subgroup names, and records the first duplicate seen in each. Names
 * are compared case-insensitively.
 */
final class ReferencedGroupNames
{
	/**
	 * With CASE_INSENSITIVE_ORDER, "Feed" and "feed" count as one name. Adding null throws,
	 * because the comparator cannot compare null.
	 */
	private final SortedSet<String> m_PmaGroupNames = Sets.newTreeSet( String.CASE_INSENSITIVE_ORDER );
	private final SortedSet<String> m_SubGroupNames = Sets.newTreeSet( String.CASE_INSENSITIVE_ORDER );
	/**
	 * Holds only the first duplicate found. Null means no duplicate was seen.
	 */
	private String m_DuplicatePmaGroupName;
	private String m_DuplicateSubGroupName;

	void addSubGroupName( String groupName )
	{
		if( !m_SubGroupNames.add( groupName ) ) {
			setDuplicateSubGroupNameIfUnset( groupName );
		}
	}

	public void addPmaGroupName( String groupName )
	{
		if( !m_PmaGroupNames.add( groupName ) ) {
			setDuplicatePmaGroupNameIfUnset( groupName );
		}
	}

	/**
	 * Merges the data from another instance into this one, and when possible detects duplicates.
	 * 
	 * @param optherInstance	other instance to merge into this one.
	 */
	public void mergeAndDetectDuplicates( ReferencedGroupNames optherInstance )
	{
		// Merging PMA group names:
		setDuplicatePmaGroupNameIfUnset( optherInstance.getDuplicatePmaGroupName() );
		// The other instance's own duplicate is recorded first, so it takes precedence over
		// clashes found while adding its names.
		for( final String name : optherInstance.m_PmaGroupNames ) {
			addPmaGroupName( name );
		}

		// Merging subgroup names:
		setDuplicateSubGroupNameIfUnset( optherInstance.getDuplicateSubGroupName() );
		for( final String name : optherInstance.m_SubGroupNames ) {
			addSubGroupName( name );
		}
	}

	/**
	 * Merges the data from another instance into this one, without detecting duplicates.
	 * 
	 * @param optherInstance	other instance to merge into this one.
	 */
	public void mergeWithoutDetectingDuplicates( ReferencedGroupNames optherInstance )
	{
		setDuplicatePmaGroupNameIfUnset( optherInstance.getDuplicatePmaGroupName() );
		// addAll silently merges names present in both instances, so overlaps are never reported
		// as duplicates.
		m_PmaGroupNames.addAll( optherInstance.m_PmaGroupNames );

		setDuplicateSubGroupNameIfUnset( optherInstance.getDuplicateSubGroupName() );
		m_SubGroupNames.addAll( optherInstance.m_SubGroupNames );
	}

	// ------
	// PMA GROUP NAMES

	private void setDuplicatePmaGroupNameIfUnset( String groupName )
	{
		if( m_DuplicatePmaGroupName == null ) {
			m_DuplicatePmaGroupName = groupName;
		}
	}

	public boolean hasDuplicatePmaGroupName()
	{
		return m_DuplicatePmaGroupName != null;
	}

	public String getDuplicatePmaGroupName()
	{
		return m_DuplicatePmaGroupName;
	}

	ImmutableSortedSet<String> getPmaGroupNames()
	{
		// Copies with the same comparator, so lookups on the result stay case-insensitive.
		return ImmutableSortedSet.copyOf( String.CASE_INSENSITIVE_ORDER, m_PmaGroupNames );
	}

	// ------
	// SUBGROUP NAMES

	private void setDuplicateSubGroupNameIfUnset( String groupName )
	{
		if( m_DuplicateSubGroupName == null ) {
			m_DuplicateSubGroupName = groupName;
		}
	}

	boolean hasDuplicateSubGroupName()
	{
		return m_DuplicateSubGroupName != null;
	}

	String getDuplicateSubGroupName()
	{
		return m_DuplicateSubGroupName;
	}

	ImmutableSortedSet<String> getSubGroupNames()
	{
		return ImmutableSortedSet.copyOf( String.CASE_INSENSITIVE_ORDER, m_SubGroupNames );
	}
}
