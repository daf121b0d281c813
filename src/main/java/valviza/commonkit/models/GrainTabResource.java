package valviza.commonkit.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.MapUtils;
import valviza.util.Pair;

/**
 * Contains a list of tabs for a grain page as well as a default name for each tab and an
 * optional list of renamed tabs.
 */
public class GrainTabResource
{

	/* Maps grain types and tabs to tab names. The grain class is set for custom defined
	 * tabs, else null indicates the default name of a standard tab.
	 */
	private final Map<Pair<Class<? extends Grain>, GrainTab>, String> m_TabNames             = new HashMap<Pair<Class<? extends Grain>, GrainTab>, String>();

	// Maps grain types to tab lists.
	private final Map<Class<? extends Grain>, List<GrainTab>>         m_TabLists             = new HashMap<Class<? extends Grain>, List<GrainTab>>();

	// The tabs available for protected grains.
	private final Set<GrainTab>                                       m_AllowedTabsForProtectedGrain;

	// The tabs available for encrypted grains.
	private final Set<GrainTab>                                       m_AllowedTabsForEncryptedGrain;



	/**
	 * Construct a grain tab resource.
	 */
	public GrainTabResource()
	{
		// Both sets are fixed and unmodifiable, and they are shared by every lookup through
		// filterTabListForGrain.
		m_AllowedTabsForProtectedGrain = allowedTabsForProtectedGrains();
		m_AllowedTabsForEncryptedGrain = allowedTabsForEncryptedGrains();
	}



	private Set<GrainTab> allowedTabsForProtectedGrains()
	{
		Set<GrainTab> allowedTabs = new HashSet<GrainTab>();

		allowedTabs.add( GrainTab.INTERFACE );
		allowedTabs.add( GrainTab.PROPERTIES );
		allowedTabs.add( GrainTab.CROSS_REFERENCES );

		return Collections.unmodifiableSet( allowedTabs );
	}



	private Set<GrainTab> allowedTabsForEncryptedGrains()
	{
		Set<GrainTab> allowedTabs = new HashSet<GrainTab>();

		allowedTabs.add( GrainTab.PROPERTIES );

		return Collections.unmodifiableSet( allowedTabs );
	}



	/*****************************************************************
	 * GRAIN TYPE EXTERNAL FUNCTIONS
	 ****************************************************************/

	/**
	 * Returns an immutable set of the grain types included in this grain tab resource.
	 * 
	 * @return  An immutable set of the grain types included in this grain tab resource.
	 */
	public Set<Class<? extends Grain>> getGrainTypes()
	{
		// This is a read-only view, not a copy, so it reflects tab lists put later.
		return Collections.unmodifiableSet( m_TabLists.keySet() );
	}



	/*****************************************************************
	 * SETTERS
	 ****************************************************************/

	/**
	 * Puts a tab name into the tab names map.
	 * 
	 * @param grainClass  The grain class to which the tab name applies, or null if it is
	 *        a default name.
	 * @param tab  The tab to which the name will apply.
	 * @param name  The name to put in the map.
	 */
	public void putTabName( Class<? extends Grain> grainClass, GrainTab tab, String name )
	{
		// A null grainClass marks the default name; tab and name may not be null. A later put for
		// the same class and tab replaces the earlier name. Lookups build a fresh Pair, so
		// matching relies on Pair comparing by its members.
		if( tab == null )
		{
			throw new NullPointerException();
		}
		else if( name == null )
		{
			throw new NullPointerException();
		}

		m_TabNames.put( new Pair<Class<? extends Grain>, GrainTab>( grainClass, tab ), name );
	}



	/**
	 * Puts a grain class and tab list into the tab lists map.
	 * 
	 * @param grainClass  The class of the grain to which the tab list applies.
	 * @param tabList  The list of tabs for the grain type.
	 */
	public void putTabList( Class<? extends Grain> grainClass, List<GrainTab> tabList )
	{
		if( grainClass == null )
		{
			throw new NullPointerException();
		}
		else if( tabList == null )
		{
			throw new NullPointerException();
		}
		else if( tabList.isEmpty() )
		{
			throw new IllegalArgumentException();
		}

		/* Make an unmodifiable copy of the tab list. */
		List<GrainTab> immutableTabList = Collections.unmodifiableList( new ArrayList<GrainTab>( tabList ) );

		// The stored list is an unmodifiable copy, so later changes to the caller's list do not
		// affect it. Empty lists are rejected, so every registered grain type has at least one
		// tab.
		m_TabLists.put( grainClass, immutableTabList );
	}



	/*****************************************************************
	 * GETTERS
	 ****************************************************************/

	/**
	 * Retrieves the name of a tab for a grain class, falling back to the default name of
	 * the tab.
	 * 
	 * @param grainClass  The grain class for which a tab name is required.
	 * @param tab  The tab for which a tab name is required.
	 * 
	 * @return The name of the tab <code>tab</code>.
	 * 
	 * @throws IllegalArgumentException  if there is no name defined for the tab.
	 */
	public String getTabName( Class<? extends Grain> grainClass, GrainTab tab )
	{
		if( tab == null )
		{
			throw new NullPointerException();
		}

		// A grain-specific name wins over the default. For example, if (X.class, GENERAL) is
		// "Overview" and (null, GENERAL) is "General", X gets "Overview" and every other class
		// gets "General".
		String name = m_TabNames.get( new Pair<Class<? extends Grain>, GrainTab>( grainClass, tab ) );

		if( name != null )
		{
			return name;
		}
		else
		{
			name = m_TabNames.get( new Pair<Class<? extends Grain>, GrainTab>( null, tab ) );

			if( name == null )
			{
				throw new IllegalArgumentException( "No name defined for tab '" + tab + "'." );
			}
			else
			{
				return name;
			}
		}
	}



	/**
	 * Gets a grain tab from a tab name and the class of grain to which that tab name
	 * applies.
	 * 
	 * @param name  The grain tab name.
	 * @param grainClass  The grain class to which the tab name applies, or null if it is
	 *        a default name.
	 * 
	 * @return The grain tab to which the tab name <code>name</code> applies for grains
	 *         with class <code>grainClass</code>.
	 */
	public GrainTab getGrainTabFromNameAndClass( String name,
	                                             Class<? extends Grain> grainClass )
	{
		// Only entries whose class matches exactly count here; a null grainClass matches only
		// default entries. One match is returned, several matches are ambiguous, and none falls
		// back to the default lookup.
		Set<Pair<Class<? extends Grain>, GrainTab>> grainClassAndTabPairs = MapUtils.getKeysForValue( m_TabNames,
		                                                                                              name );

		List<GrainTab> tabsFound = new ArrayList<GrainTab>();

		for( Pair<Class<? extends Grain>, GrainTab> grainClassAndTabPair : grainClassAndTabPairs )
		{
			if( areGrainClassesEqual( grainClass, grainClassAndTabPair.first ) )
			{
				tabsFound.add( grainClassAndTabPair.second );
			}
		}

		if( tabsFound.size() == 1 )
		{
			return tabsFound.get( 0 );
		}
		else if( tabsFound.size() > 1 )
		{
			throw new IllegalArgumentException( "Multiple tabs defined for '" + name + "'." );
		}
		else
		{
			return getDefaultGrainTabFromName( name );
		}
	}



	private boolean areGrainClassesEqual( Class<? extends Grain> first,
	                                      Class<? extends Grain> second )
	{
		// Either argument may be null, and two nulls count as equal.
		if( first == second )
		{
			return true;
		}
		else if( first == null )
		{
			/* Second cannot be null because of previous test. */
			return false;
		}
		else
		{
			return first.equals( second );
		}
	}



	private GrainTab getDefaultGrainTabFromName( String name )
	{
		Set<Pair<Class<? extends Grain>, GrainTab>> grainClassAndTabPairs = MapUtils.getKeysForValue( m_TabNames,
		                                                                                              name );

		// Only default entries (null grain class) are considered, so it succeeds only if the name
		// is the default name of exactly one tab. For example, "General" used both as a default
		// and as X's name gives the default tab.
		List<GrainTab> defaultTabsFound = new ArrayList<GrainTab>();

		for( Pair<Class<? extends Grain>, GrainTab> grainClassAndTabPair : grainClassAndTabPairs )
		{
			if( grainClassAndTabPair.first == null )
			{
				defaultTabsFound.add( grainClassAndTabPair.second );
			}
		}

		if( defaultTabsFound.size() == 1 )
		{
			return defaultTabsFound.get( 0 );
		}
		else
		{
			throw new IllegalArgumentException( "No default tab defined for '" + name + "'." );
		}
	}



	/**
	 * Retrieves the list of tabs for a given grain type.
	 * 
	 * @param grainClass  The grain type for which a tab list is required.
	 * 
	 * @return An immutable list of the tabs for the grain type specified by
	 *         <code>grainClass</code>.
	 * 
	 * @throws IllegalArgumentException  if there is no tab list defined for the grain type.
	 */
	public List<GrainTab> getTabList( Class<? extends Grain> grainClass )
	{
		if( grainClass == null )
		{
			throw new NullPointerException();
		}

		List<GrainTab> tabList = m_TabLists.get( grainClass );

		if( tabList == null )
		{
			throw new IllegalArgumentException( "No tab list defined for '"
				+ grainClass.getName() + "'." );
		}

		return tabList;
	}



	/**
	 * Convenience version of {@link #getTabName(Class, GrainTab)}.
	 * 
	 * @param grain  Specifies the grain type for which a tab name is required.
	 * @param tab  The tab which a tab name is required.
	 * 
	 * @return The name of the tab <code>tab</code> for the grain type specified by
	 *         <code>grain</code>.
	 */
	public String getTabName( Grain grain, GrainTab tab )
	{
		if( grain == null )
		{
			throw new NullPointerException();
		}

		if( tab == null )
		{
			throw new NullPointerException();
		}

		return getTabName( getLookupClassFor( grain ), tab );
	}



	/**
	 * Convenience version of {@link #getTabList(Class)}.
	 * 
	 * @param grain  The grain for which a tab list is required.
	 * 
	 * @return An immutable list of the tabs for the given grain.
	 */
	public List<GrainTab> getTabList( Grain grain )
	{
		if( grain == null )
		{
			throw new NullPointerException();
		}
		// Only this overload filters by encryption and protection; getTabList(Class) returns the
		// full configured list.
		return filterTabListForGrain( getTabList( getLookupClassFor( grain ) ), grain );
	}



	/**
	 * Retrieves the list of tab names for a given grain.
	 * 
	 * @param grain  The grain for which a tab list is required.
	 * 
	 * @return An immutable list of the tab names for the given grain.
	 */
	public List<String> getTabNameList( Grain grain )
	{
		if( grain == null )
		{
			throw new NullPointerException();
		}

		return toTabNameList( grain, getTabList( grain ) );
	}



	/**
	 * Converts a tab list to a tab name list for a given grain.
	 * 
	 * @param grain  The grain from which the tabs in the list originate.
	 * @param tabList  The list to convert.
	 * 
	 * @return An imumodifiable list of tabs names.
	 */
	public List<String> toTabNameList( Grain grain, List<GrainTab> tabList )
	{
		if( grain == null )
		{
			throw new NullPointerException();
		}
		else if( tabList == null )
		{
			throw new NullPointerException();
		}

		List<String> tabNameList = new ArrayList<String>();

		for( GrainTab tab : tabList )
		{
			// Goes through the Grain overload so the var-type lookup class applies. It throws if
			// any tab has neither a grain-specific nor a default name.
			tabNameList.add( getTabName( grain, tab ) );
		}

		return Collections.unmodifiableList( tabNameList );
	}



	/*****************************************************************
	 * OTHER EXTERNAL FUNCTIONS
	 ****************************************************************/

	/**
	 * Checks whether a given tab has a default name defined for it.
	 * 
	 * @param tab  The tab to check.
	 * 
	 * @return true if <code>tab</code> has a default name defined for it, false
	 *         otherwise.
	 */
	public boolean hasDefaultName( GrainTab tab )
	{
		if( tab == null )
		{
			throw new NullPointerException();
		}

		// Only the default entry counts; a grain-specific name for this tab does not.
		return m_TabNames.get( new Pair<Class<? extends Grain>, GrainTab>( null, tab ) ) != null;
	}



	/**
	 * Checks whether a tab list is defined for the given grain.
	 * 
	 * @param grain  The grain from which the tab list would originate.
	 * 
	 * @return true if <code>grain</code> has a tab list, false otherwise.
	 */
	public boolean hasTabList( Grain grain )
	{
		// grain must not be null, because getLookupClassFor dereferences it.
		return hasTabList( getLookupClassFor( grain ) );
	}



	/**
	 * Checks whether a tab list is defined for the given grain class.
	 * 
	 * @param grainClass  The class of grain from which the tab list would originate.
	 * 
	 * @return true if grains with class <code>grainClass</code> has a tab list, false
	 *         otherwise.
	 */
	public boolean hasTabList( Class<? extends Grain> grainClass )
	{
		// A null class finds no entry and gives false rather than throwing.
		return m_TabLists.get( grainClass ) != null;
	}



	/*****************************************************************
	 * INTERNAL FUNCTIONS
	 ****************************************************************/

	private List<GrainTab> filterTabListForGrain( List<GrainTab> tabList, Grain grain )
	{
		assert tabList != null;
		assert grain != null;

		List<GrainTab> result = new ArrayList<GrainTab>( tabList );

		// Both filters can apply, leaving only PROPERTIES for an encrypted, protected grain. The
		// configured order is kept. The result is never empty, because the factory requires
		// PROPERTIES in every list.
		if( grain.isEncrypted() )
		{
			result.retainAll( m_AllowedTabsForEncryptedGrain );
		}

		if( grain.isProtected() )
		{
			result.retainAll( m_AllowedTabsForProtectedGrain );
		}

		return Collections.unmodifiableList( result );
	}



	private static Class<? extends Grain> getLookupClassFor( Grain grain )
	{
		assert grain != null;

		/* For var types, the variable type grain is used, but we must use the class of
		 * the variable type entity for the lookup.
		 */
		if( GroupDescriptor.VAR_TYPES.desc.equals( grain.getType() ) )
		{
			return VariableTypeEntity.class;
		}
		else
		{
			// The runtime class is used exactly, so a subclass does not inherit its parent's tab
			// list.
			return grain.getClass();
		}
	}



	/**
	 * Dumps the contents of the tab list map to standard error for debugging purposes.
	 */
	public void dumpTabListsToStandardError()
	{
		// For debugging only; the output format is not relied on.
		System.err.println( "Contents of " + this + "#m_TabLists:" );

		for( Map.Entry<Class<? extends Grain>, List<GrainTab>> tabList : m_TabLists.entrySet() )
		{
			System.err.println( tabList.getKey() );

			for( GrainTab tab : tabList.getValue() )
			{
				System.err.println( "    " + tab );
			}
		}
	}

}
