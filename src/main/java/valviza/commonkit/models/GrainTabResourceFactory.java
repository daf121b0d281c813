package valviza.commonkit.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.userprefs.IUserPreferences;
import valviza.util.PSEResource;
import valviza.util.StringUtils;

public class GrainTabResourceFactory
{

	private static final String TAB_NAME_KEY_SUFFIX = ".viewTabName";
	private static final String TAB_LIST_KEY_SUFFIX = ".viewTabList";

	

	public GrainTabResourceFactory()
	{
	}



	/**
	 * Constructs a grain tab resource from a PSE resource.
	 * 
	 * @param resource  The PSE resource from which to construct the PSE grain tabs.
	 * @param prefs  A class implementing IUserPreferences that determines which
	 *        specification tabs should be shown.
	 * 
	 * @return A fully initialized <code>GrainTabResource</code> object.
	 * 
	 * @throws RuntimeException  if an error occurs.
	 */
	public GrainTabResource create( PSEResource					resource,
									IUserPreferences			prefs,
									GrainTab[]					tabsRequiringDefaultName				)
	{
		GrainTabResource gtr = new GrainTabResource();

		// Entries arrive in any order, so names and lists are collected first and checked against
		// each other only after the loop. A later name for the same class and tab replaces an
		// earlier one.
		for( Map.Entry<String, String> entry : resource.entrySet() )
		{
			String propKey = entry.getKey();
			String propVal = entry.getValue();

			if( propKey == null )
			{
				throw new RuntimeException( "Null property key detected." );
			}
			else if( propVal == null )
			{
				throw new RuntimeException( "Null property value detected." );
			}
			else if( propKey.endsWith( TAB_NAME_KEY_SUFFIX ) )
			{
				TabNameEntry tabNameEntry = parseTabNameEntry( resource, propKey, propVal );
				gtr.putTabName( tabNameEntry.grainClass,
								tabNameEntry.tab,
								tabNameEntry.tabName );
			}
			else if( propKey.endsWith( TAB_LIST_KEY_SUFFIX ) )
			{
				TabListEntry tabListEntry = parseTabListEntry( resource, propKey, propVal );
				
				// SPECIFICATION is removed from every list unless this preference is set. This
				// cannot empty a list, because validateTabList has already required PROPERTIES.
				if( !prefs.getBoolean( "valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", false ) )
				{
					tabListEntry.tabList.remove( GrainTab.SPECIFICATION );
				}
				
				gtr.putTabList( tabListEntry.grainClass, tabListEntry.tabList );
			}
		}

		validateGrainTabResource( gtr, tabsRequiringDefaultName );
		
		return gtr;	
	}



	/*****************************************************************
	 * PROPERTY PARSING
	 ****************************************************************/

	/**
	 * Parses a tab name entry.
	 * 
	 * @param resource  The PSE resource from which to read information. 
	 * 
	 * @param propKey  The property key for the tab.
	 * @param propVal  The property value for the tab.
	 * 
	 * @return A tab name entry.
	 *  
	 * @throws RuntimeException  if there is an error.
	 * @throws AssertionError  if called for a property key not ending in
	 *         {@link #TAB_NAME_KEY_SUFFIX}.
	 */	
	private static TabNameEntry parseTabNameEntry( PSEResource resource, String propKey, String propVal )
	{
		assert propKey != null;
		assert propVal != null;
		assert propKey.endsWith( TAB_NAME_KEY_SUFFIX );

		String invalidPropertyKeyMsg = "Invalid property key: '" + propKey + "'.";

		// A limit of -1 keeps trailing empty parts, so stray dots yield parts that fail the tab
		// lookup instead of being dropped. For example, "general.viewTabName" splits into 2 parts
		// (a default name) and "model.general.viewTabName" into 3 (grain-specific).
		String[] keyParts = propKey.split( "\\.", -1 );

		/* Either two key parts for default tabs, or three for grain type specific tabs. 
		 */
		if( keyParts.length < 2 || keyParts.length > 3 )
		{
			throw new RuntimeException( invalidPropertyKeyMsg );
		}
		
		String grainKey = null;
		String tabKey = null;
		
		if( keyParts.length == 2 )
		{
			tabKey = keyParts[0];
		}
		else
		{
			grainKey = keyParts[0];
			tabKey = keyParts[1];
		}

		GrainTab tab = GrainTab.getTab( tabKey );

		if( tab == null )
		{
			throw new RuntimeException( invalidPropertyKeyMsg );
		}

		/* For default tabs the grain entry is not specified,
		 * otherwise it must be a grain class.
		 */
		Class<?> clazz = null;
		
		if( grainKey != null )
		{
			clazz = resource.getClassFor( grainKey );

			// The grain key must resolve to a Grain subtype; this check is what makes
			// castToGrainClass hold.
			if( clazz == null || !Grain.class.isAssignableFrom( clazz ) )
			{
				throw new RuntimeException( invalidPropertyKeyMsg );
			}			
		}

		return new TabNameEntry( castToGrainClass( clazz ), tab, propVal );
	}



	private static TabListEntry parseTabListEntry( PSEResource resource, String propKey, String propVal )
	{
		assert propKey != null;
		assert propVal != null;
		assert propKey.endsWith( TAB_LIST_KEY_SUFFIX );

		String invalidPropertyKeyMsg = "Invalid property key: '" + propKey + "'.";

		String[] keyParts = propKey.split( "\\.", -1 );

		// Only "grainKey.viewTabList" is accepted; there is no default tab list.
		if( keyParts.length != 2 )
		{
			throw new RuntimeException( invalidPropertyKeyMsg );
		}

		String grainKey = keyParts[0];
		Class<?> clazz = resource.getClassFor( grainKey );

		if( clazz == null || !Grain.class.isAssignableFrom( clazz ) )
		{
			throw new RuntimeException( invalidPropertyKeyMsg );
		}

		List<GrainTab> tabs = parseTabList( propKey, propVal );
		validateTabList( propKey, tabs );

		return new TabListEntry( castToGrainClass( clazz ), tabs );
	}



	private static List<GrainTab> parseTabList( String propKey, String propVal )
	{
		String[] tabKeys = StringUtils.tokenize( propVal );
		List<GrainTab> tabs = new ArrayList<GrainTab>();

		for( String tabKey : tabKeys )
		{
			// Strip "*" at end of tab key.
			if( tabKey.endsWith( "*" ) )
			{
				tabKey = tabKey.substring( 0, tabKey.length() - 1 );
			}

			GrainTab tab = GrainTab.getTab( tabKey );

			// One unknown tab key fails the whole create call.
			if( tab == null )
			{
				throw new RuntimeException( "Resource property '" + propKey + "' contains invalid tab: '"
					+ tabKey + "'." );
			}

			tabs.add( tab );
		}

		return tabs;
	}



	private static void validateTabList( String propKey, List<GrainTab> tabs )
	{
		// PROPERTIES is the only tab allowed for encrypted grains, so requiring it keeps every
		// filtered list non-empty.
		if( !tabs.contains( GrainTab.PROPERTIES ) )
		{
			throw new RuntimeException( "Resource property '" + propKey + "' is missing the properties tab." );
		}

		Set<GrainTab> set = new HashSet<GrainTab>();

		for( GrainTab tab : tabs )
		{
			set.add( tab );
		}

		// A set smaller than the list means at least one tab was repeated.
		if( tabs.size() > set.size() )
		{
			throw new RuntimeException( "Resource property '" + propKey + "' contains duplicate tabs." );
		}
	}



	private static void validateGrainTabResource( GrainTabResource gtr, GrainTab[] tabsRequiringDefaultName )
	{
		checkGrainTabsHaveDefaultName( gtr, tabsRequiringDefaultName );
		checkGrainTypesHaveUniqueTabNames( gtr );
	}



	/**
	 * Only the given tabs need a default name; any other listed tab must have a grain-specific
	 * name, or the uniqueness check below throws.
	 */
	private static void checkGrainTabsHaveDefaultName( GrainTabResource gtr, GrainTab[] tabsRequiringDefaultName )
	{
		for( GrainTab tab : tabsRequiringDefaultName )
		{
			if( !gtr.hasDefaultName( tab ) )
			{
				String propKey = tab.getKey() + TAB_NAME_KEY_SUFFIX;
				throw new RuntimeException( "Missing resource property '" + propKey + "'." );
			}
		}
	}



	private static void checkGrainTypesHaveUniqueTabNames( GrainTabResource gtr )
	{
		for( Class<? extends Grain> grainClass : gtr.getGrainTypes() )
		{
			List<GrainTab> tabList = gtr.getTabList( grainClass );
			Set<String> tabNames = new HashSet<String>();

			for( GrainTab tab : tabList )
			{
				// getTabName throws if a listed tab has no name at all, so this loop also checks
				// that every listed tab is named.
				tabNames.add( gtr.getTabName( grainClass, tab ) );
			}

			// Two tabs with the same name for one grain type would make
			// getGrainTabFromNameAndClass ambiguous.
			if( tabNames.size() != tabList.size() )
			{
				throw new RuntimeException( "Duplicate tab names defined for grain type '"
					+ grainClass.getName() + "'." );
			}
		}
	}



	@SuppressWarnings("unchecked")
	private static Class<? extends Grain> castToGrainClass( Class<?> clazz )
	{
		// Unchecked cast; both parse methods test isAssignableFrom first, and null passes through
		// for default names.
		return (Class<? extends Grain>) clazz;
	}
	
	
	
	private static class TabNameEntry
	{
		public final Class<? extends Grain>	grainClass;
		public final GrainTab			tab;
		public final String				tabName;



		/**
		 * @param grainClass  The grain class to which the tab name applies, or null if it is
		 *        a default name.
		 * @param tab  The tab to which the name applies.
		 * @param name  The name of the tab.
		 */
		public TabNameEntry( Class<? extends Grain> grainClass, GrainTab tab, String name )
		{
			if( tab == null )
			{
				throw new NullPointerException();
			}
			else if( name == null )
			{
				throw new NullPointerException();
			}

			this.grainClass = grainClass;
			this.tab = tab;
			this.tabName = name;
		}

	}


	private static class TabListEntry
	{
		public final Class<? extends Grain>	grainClass;
		public final List<GrainTab>			tabList;



		/**
		 * @param grainClass  The class of the grain for which this list is valid.
		 * @param tabList  The tab list.
		 */
		public TabListEntry( Class<? extends Grain> grainClass, List<GrainTab> tabList )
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

			this.grainClass = grainClass;
			// The list is stored without copying, so create() can remove SPECIFICATION before
			// putTabList makes its own copy.
			this.tabList = tabList;
		}

	}
	
}
