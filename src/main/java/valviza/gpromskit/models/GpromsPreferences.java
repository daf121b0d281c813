/*
 * Defines the key strings under which gPROMS-related settings are stored, and static getters that
 * read those settings from the store returned by UserPreferencesLocator.get(), supplying a default
 * when a key is absent. Each getter asks the locator afresh on every call, and nothing is cached
 * in this class. A few getters go beyond a plain lookup: the lower-priority flag takes its default
 * from the processor count, the reporting interval rejects non-positive values, and the update
 * interval and reporting regularity are parsed from strings.
 */
package valviza.gpromskit.models;

import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.UpdateInterval;
import valviza.userprefs.UserPreferencesLocator;

/**
 * Constants and methods relating to preferences.
 */
public class GpromsPreferences
{
    // Identifiers

    public static final String DETACHED_OUTPUT_PREFERENCE   = "detachedOutput";               // bool
    /**
     * Read as a string rather than a boolean, so that an unset key can be told apart from an
     * explicit false; see getLowerPriority.
     */
    public static final String ACTIVITIES_LOWER_PRIORITY_PREFERENCE   = "activitiesLowerPriority";     // bool
    public static final String ACTIVITIES_SAVE_PREFERENCE = "activitiesSave";             // 0/1
    /**
     * Read by getTextImportCutoff, which falls back to DEFAULT_TEXTIMPORT_CUTOFF of 2000 when the
     * key is unset.
     */
    public static final String TEXTIMPORT_CUTOFF_PREFERENCE = "gSTORE_cutoff";               // int
    private static final int DEFAULT_TEXTIMPORT_CUTOFF = 2000;

    public static final String GPROMS_FONT_PREFERENCE = "gpromsFont";               // String
    public static final String GPROMS_FONT_SIZE_PREFERENCE = "gpromsFontSize";          // int
    public static final String BACKGROUND_COLOR_PREFERENCE = "gpromsBackColor";         // 24bit
    public static final String GPROMS_FONT_COLOR_PREFERENCE = "gpromsFontColor";         // 24bit
    public static final String EXECUTION_SHOW_LINE_NUMBERS_PREFERENCE = "exeShowLineNumbers";      // bool

    public static final String SWITCH_TO_TOPOLOGY_PREFERENCE = "switchToTopology";
    public static final String RELEASE_LICENCE_PREFERENCE   = "releaseLicence";             // 0/1

    // Export GRMS results
    public static final String INCLUDE_ENTITIES_PREFERENCE  = "includeEntities";            // 0/1
    public static final String INCLUDE_INPUT_PREFERENCE     = "includeInput";               // 0/1
    public static final String INCLUDE_RESULTS_PREFERENCE   = "includeResults";             // 0/1

    public static final String ITERATION_REPORTING_MODE_PREFERENCE = "resultsIterationMode";

    public static final String RETAIN_EXPORT_DIR_PREFERENCE = "retainExportDir";            // 0/1
    public static final String DELETE_PREV_CASE_PREFERENCE = "deletePrevCase";            // 0/1
    public static final String AUTOUPDATE_PREFERENCE        = "gpromsAutoUpdate";           // 0/1
    public static final String USE_STEADYSTATE_INIT_COND_PREFERENCE = "useSteadyStateInitCond";     // bool
    public static final String IGNORE_SCHEDULE_PREFERENCE = "ignoreSchedule";

    public static final String DATA_POINTS_ON_GRAPHS_PREFERENCE = "graphsDataPoints";
    public static final String LOW_RESOLUTION_GRAPHS_PREFERENCE = "graphsLowResolution";

    public static final String GRMS_RESULTS_PREFERENCE = "sendResultsToGrms";       // 0/1

    public static final String REPORTING_INTERVAL_PREFERENCE = "reportingInterval";         // double
    public static final String NEW_UPDATE_INTERVAL_PREFERENCE = "newOutputUpdateInterval";     // UpdateInterval

    /**
     * Stored and read back by its enum name, which getOutputUpdateInterval passes to
     * UpdateInterval.parse as the fallback string.
     */
    private static final UpdateInterval DEFAULT_UPDATE_INTERVAL =
            UpdateInterval.Infrequently;


    /** If true, auto update will go ahead without user intervention (and this will be the default). */
    public static boolean getAutoUpdate()
    {
        return UserPreferencesLocator.get().getBoolean( AUTOUPDATE_PREFERENCE, true );
    }

    /**
     * Previous cases are kept unless the user opts in; the result is false when the key is unset.
     */
    public static boolean getDeletePreviousCases()
    {
        return UserPreferencesLocator.get().getBoolean( DELETE_PREV_CASE_PREFERENCE, false );
    }

    public static int getTextImportCutoff()
    {
        // This method applies no range check of its own, so whatever integer the store returns is
        // passed on as is.
        return UserPreferencesLocator.get().getInteger( TEXTIMPORT_CUTOFF_PREFERENCE, DEFAULT_TEXTIMPORT_CUTOFF );
    }

    /** Returns the "ignore schedule" preference, false by default. */
    public static boolean getIgnoreSchedule()
    {
        return UserPreferencesLocator.get().getBoolean(IGNORE_SCHEDULE_PREFERENCE, false);
    }

    /**
     * The three export inclusion flags for entities, input and results each default to true when
     * unset.
     */
    public static boolean getIncludeEntities()
    {
        return UserPreferencesLocator.get().getBoolean( INCLUDE_ENTITIES_PREFERENCE, true );
    }

    public static boolean getIncludeInput()
    {
        return UserPreferencesLocator.get().getBoolean( INCLUDE_INPUT_PREFERENCE, true );
    }

    public static boolean getIncludeResults()
    {
        return UserPreferencesLocator.get().getBoolean( INCLUDE_RESULTS_PREFERENCE, true );
    }

    public static boolean getLowerPriority()
    {
        final String str = UserPreferencesLocator.get().getString( ACTIVITIES_LOWER_PRIORITY_PREFERENCE, "" );
        // An empty string means the user never chose a value; stored text goes to
        // Boolean.parseBoolean, which gives true only for "true" in any letter case, so any other
        // stored text reads as false.
        if( str.isEmpty() ) {
            // The default value depends on the number of processors, such that on a quad-core
            // NOT lowering priority by default, while on a dual-cored it is.
            return Runtime.getRuntime().availableProcessors() <= 2;
        }

        return Boolean.parseBoolean( str );
    }

    /**
     * Low-resolution graphs are on when the key is unset.
     */
    public static boolean getLowResolution()
    {
        return UserPreferencesLocator.get().getBoolean( LOW_RESOLUTION_GRAPHS_PREFERENCE, true );
    }

    /** Returns the output update interval, {@code UpdateInterval.Infrequently} by default. */
    public static UpdateInterval getOutputUpdateInterval()
    {
        // The default is passed as a name string, so an unset key goes through parse in the same
        // way a stored one does.
        return UpdateInterval.parse(UserPreferencesLocator.get().getString(NEW_UPDATE_INTERVAL_PREFERENCE, DEFAULT_UPDATE_INTERVAL.name()));
    }


    public static boolean getReleaseLicence()
    {
        return UserPreferencesLocator.get().getBoolean( RELEASE_LICENCE_PREFERENCE, true );
    }

    public static double getReportingInterval()
    {
        double result = UserPreferencesLocator.get().getDouble( REPORTING_INTERVAL_PREFERENCE, 10 );
        // Zero and negative intervals are replaced by the default of 10; for example a stored -5
        // or 0 yields 10, while 0.5 is returned as is.
        if( result <= 0 ) {
            result = 10;
        }

        return result;
    }

    public static CaseSettings.ReportingRegularity getReportingRegularity()
    {
        // The placeholder stands in for an absent key and is handed to fromString unchanged, so
        // that method alone decides the regularity for unset preferences.
        final String value = UserPreferencesLocator.get().getString( ITERATION_REPORTING_MODE_PREFERENCE, "<not found>" );
		return CaseSettings.ReportingRegularity.fromString( value );
    }

    public static boolean getRetainExportDir()
    {
        return UserPreferencesLocator.get().getBoolean( RETAIN_EXPORT_DIR_PREFERENCE, false );
    }

    public static boolean getSaveBeforeRun()
    {
        return UserPreferencesLocator.get().getBoolean( ACTIVITIES_SAVE_PREFERENCE, false );
    }

    public static boolean getSendResultsToGrms()
    {
        return UserPreferencesLocator.get().getBoolean( GRMS_RESULTS_PREFERENCE, true );
    }

    public static boolean getShowDataPoints()
    {
        return UserPreferencesLocator.get().getBoolean( DATA_POINTS_ON_GRAPHS_PREFERENCE, true );
    }

    public static boolean getShowTopology()
    {
        return UserPreferencesLocator.get().getBoolean( SWITCH_TO_TOPOLOGY_PREFERENCE, true );
    }

    public static boolean getUseSteadyStateInitCond()
    {
        return UserPreferencesLocator.get().getBoolean( USE_STEADYSTATE_INIT_COND_PREFERENCE, false );
    }
}
