/*
 * Holds and runs the autorun work for one project: project-level case options, one ActivityManager
 * per activity kind, and project export settings and export tasks. perform waits a sync delay,
 * exports first, then runs the simulate, optimise, estimate and design managers in that order.
 * Each manager gets the project options and the sequential and allOverride flags. Every started
 * activity calls the static waitForBusyActivity, which paces the next start either by waiting for
 * all cases to complete or by a kernel limit. exportProject resolves passwords, directory and file
 * name with fallbacks before handing the parsed project to the exporter.
 */
package valviza.gmb.autorun;

import java.util.ArrayList;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.export.ExportHelper;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gserver.GpromsFileEncryption;
import valviza.gserver.KernelManager;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;

/**
 * Contains task list to be executed for one project  
 */
class AutoRunProject {

    /**
     * The maximum number of simultaneous cases (kernel processes)
     */
    private static final int MAX_SIMULTANEOUS_KERNELS = 5;
    /**
     * The manager whose directory is the second choice for project export.
     */
    private AutoRunManager m_Manager = null;
    private GpromsProject m_Project = null;
    /**
     * Project-level case options, which rank below task or manager options when settings are
     * built.
     */
    private CaseOptions m_CaseOptions = null;
    /**
     * When true, each run waits for all cases to finish; when false, only the number of busy
     * kernels is limited.
     */
    private boolean m_Sequential = false;
    private boolean m_AllOverride = false;
    /**
     * The managers are created at construction, so perform can call each one directly; the setters
     * may replace them.
     */
    private ActivityManager<ProcessEntity> m_SimulateMgr = new ActivityManager<ProcessEntity>();
    private ActivityManager<OptimisationEntity> m_OptimiseMgr =
            new ActivityManager<OptimisationEntity>();
    private ActivityManager<EstimationEntity> m_EstimateMgr = new ActivityManager<EstimationEntity>();
    private ActivityManager<ExperimentDesignEntity> m_DesignMgr =
            new ActivityManager<ExperimentDesignEntity>();
    /**
     * Whether perform exports the whole project before the file export tasks and the activities.
     */
    private boolean m_ExportProject = false;
    private ExportOptions m_ExportOptions = null;
    private ArrayList<ExportTask> m_ExportTasks = null;

    AutoRunProject( GpromsProject project, AutoRunManager manager, boolean sequential,
            boolean allOverride ) {
        m_Project = project;
        m_Manager = manager;
        m_Sequential = sequential;
        m_AllOverride = allOverride;
    }

    /**
     * Defaults to parallel runs, with explicit tasks not overridden by run-all.
     */
    AutoRunProject( GpromsProject project, AutoRunManager manager ) {
        this( project, manager, false, false );
    }

    AutoRunManager getManager() {
        return m_Manager;
    }

    GpromsProject getProject() {
        return m_Project;
    }

    /**
     * Replacing the project changes where tasks and managers look up entities.
     */
    void setProject( GpromsProject project ) {
        m_Project = project;
    }

    CaseOptions getCaseOptions() {
        return m_CaseOptions;
    }

    void setCaseOptions( CaseOptions caseOptions ) {
        m_CaseOptions = caseOptions;
    }

    /**
     * The first call keeps the given object itself. Later calls merge, and replace false only
     * fills attributes that are still unset.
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

    boolean isSequential() {
        return m_Sequential;
    }

    void setSequential( boolean sequential ) {
        m_Sequential = sequential;
    }

    boolean isAllOverride() {
        return m_AllOverride;
    }

    void setAllOverride( boolean allOverride ) {
        m_AllOverride = allOverride;
    }

    ActivityManager<ProcessEntity> getSimulateMgr() {
        return m_SimulateMgr;
    }

    void setSimulateMgr( ActivityManager<ProcessEntity> mgr ) {
        m_SimulateMgr = mgr;
    }

    ActivityManager<OptimisationEntity> getOptimiseMgr() {
        return m_OptimiseMgr;
    }

    void setOptimiseMgr( ActivityManager<OptimisationEntity> mgr ) {
        m_OptimiseMgr = mgr;
    }

    ActivityManager<EstimationEntity> getEstimateMgr() {
        return m_EstimateMgr;
    }

    void setEstimateMgr( ActivityManager<EstimationEntity> mgr ) {
        m_EstimateMgr = mgr;
    }

    ActivityManager<ExperimentDesignEntity> getDesignMgr() {
        return m_DesignMgr;
    }

    void setDesignMgr( ActivityManager<ExperimentDesignEntity> mgr ) {
        m_DesignMgr = mgr;
    }

    boolean isExportProject() {
        return m_ExportProject;
    }

    void setExportProject( boolean flag ) {
        m_ExportProject = flag;
    }

    ExportOptions getExportOptions() {
        return m_ExportOptions;
    }

    void setExportOptions( ExportOptions exportOptions ) {
        m_ExportOptions = exportOptions;
    }

    void updateExportOptions( ExportOptions exportOptions, boolean replace ) {
        if( m_ExportOptions == null ) {
            m_ExportOptions = exportOptions;
        } else {
            m_ExportOptions.updateOptions( exportOptions, replace );
        }
    }

    void updateExportOptions( ExportOptions exportOptions ) {
        updateExportOptions( exportOptions, true );
    }

    ArrayList<ExportTask> getExportTasks() {
        return m_ExportTasks;
    }

    void addExportTask( ExportTask task ) {
        // The list is created on the first add; getExportTasks returns null until then.
        if( m_ExportTasks == null ) {
            m_ExportTasks = new ArrayList<ExportTask>();
        }
        m_ExportTasks.add( task );
    }

    /**
     * Static and synchronized on the class, so concurrent callers wait one at a time. It is called
     * after each started activity to pace the next start.
     */
    static synchronized void waitForBusyActivity( boolean sequential ) {
        //Wait for background tasks
        AutoRunManager.ensureBackgroundTaskCompletion( 10L );

        //Add a wait for case to become finished
        if( sequential ) {
            // Sequential mode blocks until every case has completed before the next activity
            // starts.
            AutoRunManager.waitUntilAllCasesComplete();
        } else {
            KernelManager km = ServiceLocator.get( KernelManager.class );
            // Parallel mode passes the limit of five simultaneous kernels to the kernel manager.
            km.waitForBusyKernels( MAX_SIMULTANEOUS_KERNELS );
        }
    }

    void perform() {
        //Add extra delay to fully sync
        try {
            // An interrupt only ends the delay early; the run still continues.
            Thread.sleep( AutoRunManager.SYNC_XDELAY );
        } catch( InterruptedException ex ) {
        }

        //Perform export tasks
        export();

        //Perform activity tasks
        m_SimulateMgr.perform( ProcessEntity.class, getProject(), m_CaseOptions, m_Sequential,
                m_AllOverride );
        m_OptimiseMgr.perform( OptimisationEntity.class, getProject(), m_CaseOptions, m_Sequential,
                m_AllOverride );
        m_EstimateMgr.perform( EstimationEntity.class, getProject(), m_CaseOptions, m_Sequential,
                m_AllOverride );
        m_DesignMgr.perform( ExperimentDesignEntity.class, getProject(), m_CaseOptions,
                m_Sequential, m_AllOverride );
    }

    private void export() {
        //Export project
        if( isExportProject() ) {
            // The project export runs before the file export tasks, and all exports run before any
            // activity.
            exportProject();
        }

        //Export files
        if( ( m_ExportTasks != null ) && !m_ExportTasks.isEmpty() ) {
            for( ExportTask ept : m_ExportTasks ) {
                // Export tasks receive the sequential flag, as activity tasks do.
                ept.perform( isSequential() );
            }
        }

    }

    private void exportProject() {
        //Set passwords
        String encPass = null;
        String decPass = null;
        String exportDir = null;
        String exportName = null;
        // Without export options every value stays null and the fallbacks below apply.
        if( m_ExportOptions != null ) {
            encPass = m_ExportOptions.getEncryptPassword();
            decPass = m_ExportOptions.getDecryptPassword();
            exportDir = m_ExportOptions.getExportDir();
            exportName = m_ExportOptions.getExportFileName();
        }

        //Check passwords
        encPass = GpromsFileEncryption.sanitizePassword( encPass );
        decPass = GpromsFileEncryption.sanitizePassword( decPass );
        // Passwords are only validated when an encryption password is given. A validation message
        // is logged and the export is abandoned.
        if( !GpromsFileEncryption.isEmptyPassword( encPass ) ) {
            String valid = GpromsFileEncryption.validatePasswords( encPass, decPass, false );
            if( null != valid ) {
                Debug.log( valid );
                return;
            }
        }
        //Set output details
        if( exportDir == null ) {
            // The directory falls back from the export options, to the manager's directory, then
            // to the default directory preference.
            exportDir = getManager().getDir();
        }
        if( exportDir == null ) {
            exportDir = ServiceLocator.get( FileLocationsPreferences.class )
                    .getTransformedDefaultDirectory();
        }
        // The file name defaults to the project name.
        if( exportName == null ) {
            exportName = getProject().getName();
        }
        try {
            // The project is parsed on the event dispatch thread and this call waits for it, so
            // the exporter sees fully parsed components.
            parseAllInEDT();

            ExportHelper exporter = new ExportHelper();
            exporter.setExportDir( exportDir );
            exporter.setInputFileName( exportName );
            exporter.setEncryptionPassword( encPass );
            exporter.setDecryptionPassword( decPass );
            exporter.exportProject( getProject() );
        } catch( ExportException ex ) {
            // Export failures are only logged, and perform goes on to the activities.
            Debug.log( "Autorun: Error exporting project '" + getProject().getName() + "'. "
                    + ex.getMessage() );
        }
    }

    private void parseAllInEDT() {
        // Parse all components of the project on the event dispatch thread
        PSESwingUtilities.invokeAndWaitNoExceptions(
                new Runnable() {

                    @Override
                    public void run() {
                        getProject().parseAll();
                    }
                } );
    }
}
