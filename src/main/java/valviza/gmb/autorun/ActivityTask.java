/*
 * Base for tasks that run named entities of one activity class, which subclasses supply through
 * getActivityClass. perform looks up each name in the owning AutoRunProject's project and runs
 * each grain it finds non-interactively, waiting after each run. A name that is missing or fails
 * to start is logged, and the loop moves on. The owning project must be set before perform is
 * called.
 */
package valviza.gmb.autorun;

import java.util.Set;
import java.util.TreeSet;

import valviza.casekit.models.CaseSettings;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;

/**
 * Abstract representation of an autorun activity operation
 *
 *
 */
abstract class ActivityTask extends AutoRunTask {

    private CaseOptions m_CaseOptions = null;
    /**
     * Entity names kept in a case-insensitive sorted set, so names differing only in case collapse
     * and runs go in alphabetical order; null until addEntity.
     */
    private Set<String> m_Entities = null;

    @Override
    void perform( boolean sequential ) {
        performTask( getActivityClass(), sequential );
    }

    abstract Class<? extends AbstractMajorEntity> getActivityClass();

    CaseOptions getCaseOptions() {
        return m_CaseOptions;
    }

    void setCaseOptions( CaseOptions caseOptions ) {
        m_CaseOptions = caseOptions;
    }

    /**
     * The first call stores the given object itself. Later calls overwrite every held value that
     * the argument sets.
     */
    void updateCaseOptions( CaseOptions caseOptions ) {
        if( m_CaseOptions == null ) {
            m_CaseOptions = caseOptions;
        } else {
            m_CaseOptions.updateOptions( caseOptions );
        }
    }

    void addEntity( String name ) {
        if( m_Entities == null ) {
            m_Entities = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
        }
        m_Entities.add( name );
    }

    Set<String> getEntities() {
        return m_Entities;
    }

    final void performTask( Class<? extends AbstractMajorEntity> entClaz, boolean sequential ) {
        // With no names nothing runs and the project is never looked up.
        if( ( m_Entities == null ) || m_Entities.isEmpty() ) {
            return;
        }

        AutoRunProject arp = getAutoRunProject();
        GpromsProject gpj = arp.getProject();
        CaseSettings cs = null;
        for( String name : m_Entities ) {
            Grain g = gpj.findGrain( entClaz, name );
            if( g != null ) {
                // Settings are built once from the first grain found and reused for the rest, so
                // that grain's activity type applies to all names.
                if( cs == null ) {
                    cs = caseSettingsForGrain( g );
                }
                try {
                    ActivitiesRunSelectedAction.executeGrainNonInteractive( g, cs );
                    AutoRunProject.waitForBusyActivity( sequential );
                } catch( ActivitiesRunSelectedAction.ActivityCreationException ex ) {
                    // Only creation failures are caught and logged; the loop continues with the
                    // next name.
                    logFailureMessage( entClaz, gpj, name, ex.getMessage() );
                }
            } else {
                logFailureMessage( entClaz, gpj, name, "Grain not found" );
            }
        }
    }

    /**
     * Grains that are not activity entities are treated as simulations. Task options rank above
     * project options per attribute, because getCaseSettings keeps the first non-null value.
     */
    private CaseSettings caseSettingsForGrain( Grain g ) {
        //Initialise case options
        ActivityType activityType = ( g instanceof ActivityEntity )
                ? ( ( ActivityEntity )g ).getActivityType() : ActivityType.SIMULATE;
        CaseOptions projOpts = null;
        AutoRunProject arp = getAutoRunProject();
        if( arp != null ) {
            projOpts = arp.getCaseOptions();
        }

        //Apply either project or task specific case options
        return CaseOptions.getCaseSettings( activityType, m_CaseOptions, projOpts );
    }

    private void logFailureMessage( Class<? extends AbstractMajorEntity> entClaz, GpromsProject gpj,
            String name, String reason ) {
        Debug.log( "Autorun: Failed to execute entity '" + name + "' of type "
                + entClaz.getSimpleName() + " in project '" + gpj.getName() + "'\nCaused by: "
                + reason );
    }
}
