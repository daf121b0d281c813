package valviza.commonkit.models;

/**
 * Represents a tab in the PSE GUI.
 * <p>
 * The PSE stores information about the available tabs in resource bundles. This enum
 * serves as the canonical list of tab keys that is used across all grain types.
 */
public enum GrainTab
{
	/**
	 * Keys must be unique, since getTab returns the first constant whose key matches. Keys must
	 * also contain no '.', because the factory splits property keys such as "general.viewTabName"
	 * on dots to find the tab key.
	 */
	CONSTRAINTS( "constraints" ),
	CONTROLS( "controls" ),
	CROSS_REFERENCES( "crossReferences" ),
	EXPERIMENTS_AND_MEASUREMENTS( "experimentsAndMeasurements" ),
	GENERAL( "general" ),
	GRAPH( "graph" ),
	GRAPHICAL_REPRESENTATION( "graphicalRepresentation" ),
	INTERFACE( "interface" ),
	LANGUAGE( "language" ),
	MEASURED_DATA( "measuredData" ),
	MEASUREMENTS( "measurements" ),
	MEASUREMENTS_AND_SENSORS( "measurementsAndSensors" ),
	OUTPUT( "output" ),
	PARAMETERS_AND_VARIABLES( "parametersAndVariables" ),
	PARAMETERS_TO_BE_ESTIMATED( "parametersToBeEstimated" ),
	PORT_CATEGORIES( "portCategories" ),
	PROPERTIES( "properties" ),
	REPORT( "report" ),
	REPORTS( "reports" ),
	SCHEDULE( "schedule" ),
	SOLUTION_PARAMETERS( "solutionParameters" ),
	SPECIFICATION( "specification" ),
	SPECIFICATION_PAGE( "specificationPage" ),
	STREAM_TABLES( "streamTables" ),
	TABLE( "table" ),
	TOPOLOGY( "topology" ),
	TYPE_DEFINITIONS( "typeDefinitions" ),
	VALUE_TABLE_ATTRIBUTES( "valueTableAttributes" ),
	VALUE_TABLE_STYLE( "valueTableStyle" ),
	VARIABLES( "variables" ),
	VARIABLE_TYPES( "variableTypes" );



	private final String m_Key;



	private GrainTab( String key )
	{
		m_Key = key;
	}



	/**
	 * The key for the tab.
	 * <p>
	 * This key is used in the PSE to identify the tab across all grain types. It is also
	 * used to define default tab names in the Resource bundle. For example, the default
	 * tab name property key is <code>key.viewTabName</code>.
	 * 
	 * @return  The key for the tab.
	 */
	public String getKey()
	{
		return m_Key;
	}



	/**
	 * Gets the standard tab for a given key.
	 * 
	 * @param key  The key for which the tab is wanted.
	 * 
	 * @return The standard tab having key <code>key</code>, or null if there is no such
	 *         tab.
	 */
	public static GrainTab getTab( String key )
	{
		// This is a linear scan over all constants. A null key matches nothing and gives null,
		// because equals(null) is false.
		for( GrainTab tab : values() )
		{
			if( tab.getKey().equals( key ) )
			{
				return tab;
			}
		}

		return null;
	}



	/**
	 * Converts an object to a grain tab.
	 * 
	 * @param obj  The object to convert.
	 * 
	 * @return The grain tab.
	 * 
	 * @throws IllegalArgumentException  if the object cannot be converted.
	 */
	public static GrainTab convertObjectToGrainTab( Object obj )
	{
		if( obj instanceof GrainTab )
		{
			return (GrainTab) obj;
		}
		else if( obj instanceof String )
		{
			// A string with no matching key throws here, whereas getTab returns null. A null obj
			// matches neither instanceof test, so it also throws.
			GrainTab tab = GrainTab.getTab( obj.toString() );

			if( tab == null )
			{
				throw new IllegalArgumentException();
			}
			else
			{
				return tab;
			}
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

}
