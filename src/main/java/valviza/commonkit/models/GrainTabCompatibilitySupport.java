package valviza.commonkit.models;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

import valviza.util.Debug;

/**
 * Provides compatibility support between the new GrainTab enum and versions pre 3.5 where
 * the tabs had no unique keys but instead were identified the tab names.
 */
public class GrainTabCompatibilitySupport
{

	private static final BidiMap s_Map;
	static
	{
		s_Map = createMap();
	}


	/**
	 * Maps each tab to its pre-3.5 display name. Because the map is bidirectional, names must be
	 * unique: putting a name that is already present displaces the earlier tab's entry and shrinks
	 * the map.
	 */
	private static BidiMap createMap()
	{
		BidiMap map = new DualHashBidiMap();

		map.put( GrainTab.CONSTRAINTS, "Constraints" );
		map.put( GrainTab.CONTROLS, "Controls" );
		map.put( GrainTab.CROSS_REFERENCES, "Cross-references" );
		map.put( GrainTab.EXPERIMENTS_AND_MEASUREMENTS, "Experiments and measurements" );
		map.put( GrainTab.GENERAL, "General" );
		map.put( GrainTab.GRAPH, "Graph" );
		map.put( GrainTab.GRAPHICAL_REPRESENTATION, "Graphical representation" );
		map.put( GrainTab.INTERFACE, "Interface" );
		map.put( GrainTab.LANGUAGE, "gPROMS language" );
		map.put( GrainTab.MEASURED_DATA, "Measured data" );
		map.put( GrainTab.MEASUREMENTS, "Measurements" );
		map.put( GrainTab.MEASUREMENTS_AND_SENSORS, "Measurements and sensors" );
		map.put( GrainTab.OUTPUT, "Output" );
		map.put( GrainTab.PARAMETERS_AND_VARIABLES, "Parameters & variables" );
		map.put( GrainTab.PARAMETERS_TO_BE_ESTIMATED, "Parameters to be estimated" );
		map.put( GrainTab.PORT_CATEGORIES, "Port categories" );
		map.put( GrainTab.PROPERTIES, "Properties" );
		map.put( GrainTab.REPORT, "Report" );
		map.put( GrainTab.REPORTS, "Reports" );
		map.put( GrainTab.SCHEDULE, "Schedule" );
		map.put( GrainTab.SOLUTION_PARAMETERS, "Solution parameters" );
		map.put( GrainTab.SPECIFICATION, "Specification" );
		// Stored with a null value, so convertTabKeyToPre35TabName gives null for this tab.
		map.put( GrainTab.SPECIFICATION_PAGE, null ); // No pre-3.5 name
		map.put( GrainTab.STREAM_TABLES, "Stream tables" );
		map.put( GrainTab.TABLE, "Table" );
		map.put( GrainTab.TOPOLOGY, "Topology" );
		map.put( GrainTab.TYPE_DEFINITIONS, "Type definitions" );
		map.put( GrainTab.VALUE_TABLE_ATTRIBUTES, "Value table attributes" );
		map.put( GrainTab.VALUE_TABLE_STYLE, "Value table style" );
		map.put( GrainTab.VARIABLE_TYPES, "Variable types" );
		map.put( GrainTab.VARIABLES, "Variables" );

		// The size check catches a GrainTab constant with no entry here, or two tabs given the
		// same name. It only warns, and the incomplete map is still used afterwards.
		int actualSize = map.size();
		int expectedSize = GrainTab.values().length;

		if( actualSize != expectedSize )
		{
			Debug.warn( "The grain tab compatibility map is of unexpected size. " 
				+ "Actual size = " + actualSize + ". Expected size = " + expectedSize + "." );
		}

		return map;
	}

	/**
	 * Checks whether the grain tab name for a pre-3.5 version is valid.
	 * 
	 * @param name  The tab name.
	 * 
	 * @return true if <code>name</code> is a valid grain tab name, false otherwise.
	 */
	public static boolean isValidPre35TabName( String name )
	{
		return s_Map.containsValue( name );
	}


	/**
	 * Converts a pre-3.5 tab name to a grain tab.
	 * 
	 * @param tabName  The valid tab name to be converted.
	 * 
	 * @return The corresponding <code>GrainTab</code> object, or null if
	 *         <code>tabName</code> is not a valid pre-3.5 tab name.
	 */
	public static GrainTab convertPre35TabNameToTabKey( String tabName )
	{
		// The lookup is exact and case-sensitive. Names that are not in the map give null.
		return (GrainTab) s_Map.inverseBidiMap().get( tabName );
	}


	/**
	 * Converts a grain tab key to an pre-3.5 tab name.
	 * 
	 * @param tab  The grain tab key.
	 * 
	 * @return The pre-3.5 equivalent to <code>tab</code>, or null if there is no pre-3.5
	 *         equivalent to <code>tab</code>.
	 */
	public static String convertTabKeyToPre35TabName( GrainTab tab )
	{
		return (String) s_Map.get( tab );
	}

}
