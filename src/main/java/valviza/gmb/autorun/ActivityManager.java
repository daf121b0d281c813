/*
 * Runs autorun activities for one entity type T of a project, holding explicit tasks, a run-all
 * flag and its own case options. perform either runs just the tasks or, in run-all mode, runs the
 * tasks and then every entity of type T that no task names. getAllEntities supplies the
 * already-named entities, matched without regard to case. Settings for the extra runs take this
 * manager's options first and the caller's options second.
 */
package valviza.gmb.autorun;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import valviza.casekit.models.CaseSettings;
import valviza.commonkit.models.AbstractGrain;
import valviza.gpromskit.controllers.AbstractActivityAction;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;

/**
 * Performs and manages a set of autorun activities  
 *
 *
 */
class ActivityManager<T extends AbstractMajorEntity & ActivityEntity> {

    /**
     * Run-all mode; once any task has been added, it only takes effect when perform is called with
     * allOverride true.
     */
    private boolean m_RunAll = false;
    private CaseOptions m_CaseOptions = null;
    /**
     * Null until the first addTask, so getTasks can return null.
     */
    private ArrayList<ActivityTask> m_Tasks = null;

    boolean getRunAll() {
        return m_RunAll;
    }

    void setRunAll( boolean runAll ) {
        m_RunAll = runAll;
    }

    CaseOptions getCaseOptions() {
        return m_CaseOptions;
    }

    void setCaseOptions( CaseOptions caseOptions ) {
        m_CaseOptions = caseOptions;
    }

    /**
     * If no options are held yet, the given object itself is stored, so later merges change that
     * object. Otherwise its set values are merged in, and replace false fills only fields that are
     * still unset.
     */
    void updateCaseOptions( CaseOptions caseOptions, boolean replace ) {
        if( m_CaseOptions == null ) {
            m_CaseOptions = caseOptions;
        } else {
            m_CaseOptions.updateOptions( caseOptions, replace );
        }
    }

    void updateCaseOptions( CaseOptions caseOptions ) {
        updateCaseOptions( caseOptions, true );
    }

    ArrayList<ActivityTask> getTasks() {
        return m_Tasks;
    }

    void addTask( ActivityTask task ) {
        if( m_Tasks == null ) {
            m_Tasks = new ArrayList<ActivityTask>();
        }
        m_Tasks.add( task );
    }

    /**
     * The class match is exact (==), not by subtype, and a null class accepts every task. Example:
     * tasks naming "Reactor" and "reactor" give one entry, because the set ignores case.
     */
    Set<String> getAllEntities( Class<?> entClaz ) {
        Set<String> names = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
        if( m_Tasks != null ) {
            for( ActivityTask task : m_Tasks ) {
                Set<String> ents = task.getEntities();
                if( ents != null ) {
                    if( ( entClaz == null ) || ( entClaz == task.getActivityClass() ) ) {
                        names.addAll( ents );
                    }
                }
            }
        }
        return names;
    }

    Set<String> getAllEntities() {
        return getAllEntities( null );
    }

    /**
     * No tasks with run-all runs everything, and no tasks without run-all does nothing. Tasks with
     * run-all and allOverride runs everything. Any other case with tasks runs only the tasks.
     */
    void perform( Class<T> entClaz, GpromsProject project, CaseOptions caseOpts,
            boolean sequential, boolean allOverride ) {
        if( ( m_Tasks == null ) || m_Tasks.isEmpty() ) {
            if( m_RunAll ) {
                performAll( entClaz, project, caseOpts, sequential );
            }
        } else {
            if( allOverride && ( m_RunAll ) ) {
                performAll( entClaz, project, caseOpts, sequential );
            } else {
                performTasks( sequential );
            }
        }
    }

    private void performTasks( boolean sequential ) {
        if( ( m_Tasks != null ) && !m_Tasks.isEmpty() ) {
            for( ActivityTask task : m_Tasks ) {
                task.perform( sequential );
            }
        }
    }

    private void performAll( Class<T> entClaz, GpromsProject project, CaseOptions caseOpts,
            boolean sequential ) {
        //Perform all
        performTasks( sequential );

        //Check for any remaining entity of this type
        List<T> entLst = project.getMatchingDescendants( entClaz );
        if( entLst.isEmpty() ) {
            Debug.log( "Autorun: There is no entity of type " + entClaz.getSimpleName()
                    + " in project '" + project.getName() + "'" );
            return;
        }

        //Perform all remaining activities on project
        Set<String> performed = getAllEntities( entClaz );
        // Settings are built once from the first entity's activity type and reused for each
        // entity. They are null when neither option set gives any attribute.
        CaseSettings cs = CaseOptions.getCaseSettings( entLst.get( 0 ).getActivityType(),
                m_CaseOptions, caseOpts );
        for( T ent : entLst ) {
            // Names already run by a task of this exact class are skipped, compared without regard
            // to case.
            if( !performed.contains( ( ( AbstractGrain )ent ).getName() ) ) {
                AbstractActivityAction.executeActivity( ent, cs, false );
                AutoRunProject.waitForBusyActivity( sequential );
            }
        }
    }
}
