package valviza.execution;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.omg.CORBA.SystemException;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseResultsTreeModel;
import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.GpromsOutputEntity;
import valviza.casekit.models.GrmsManager;
import valviza.casekit.models.IActivityExecutionDriver;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.UTDataReader;
import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.export.ExportHelper;
import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.InputEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gserver.EventUtilities;
import valviza.gserver.KernelException;
import valviza.gserver.KernelListener;
import valviza.gserver.KernelManager;
import valviza.gserver.KernelProcess;
import valviza.gserver.KernelProcessState;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.IProfiler;
import valviza.util.NullProfiler;
import valviza.util.PSERandom;
import valviza.util.ProductIdentity;
import valviza.util.ProfilerLocator;
import valviza.util.RemoteLogger;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
 * Drives the execution of a gPROMS activity in a kernel process and handles
 * the events the kernel sends back. Clients normally use it through the
 * <code>IActivityExecutionDriver</code> interface.
 **/

public class ActivityExecutionDriver implements IActivityExecutionDriver, KernelListener
{
    /**
     * Case project being executed
     */
    private final CaseProject m_Project;

    /**
     * Case settings for the execution
     */
    private final CaseSettings m_ExecutionSettings;

    /**
     * Type of activity being executed
     */
    private final ActivityType m_ActivityType;

    /**
     * The name of the activity being executed
     */
    private final String m_ActivityName;

    /**
     * The activity entity being executed
     */
    private ActivityEntity m_Activity;

    /**
     * a list of required entities used by the activity
     */
    private final List<Grain> m_RequiredEntityList;

    /**
     * the kernel process object used to execute the activity
     */
    private KernelProcess m_KernelProcess;

    /**
     * This provides the user dialogs shown during execution
     */
    private final IActivityExecutionDialogProvider m_DialogProvider;

    /**
     * This helper performs the actual exports
     */
    private final ExportHelper m_ExportHelper;

    /**
     * A confirmation used to ask whether files should be overwritten when
     * importing results from temporary directory
     */
    private final Confirmation m_OverwriteResultFilesConfirmation;

    /**
     * An instance of RemoteLogger if logging is done remotely, null
     * otherwise
     */
    private final RemoteLogger m_RemoteLogger;

    /**
     * This directory contains files exported ready for use by the kernel
     */
    private File m_ExecutionDir;

    /**
     * The master profiler, which controls all the steps
     */
    private IProfiler m_MasterProfiler;

    /**
     * The profiler used for detailed profiling (i.e. profiling details of each
     * step). If level 4 or above logging is enabled, this will be equal to
     * <code>m_MasterProfiler</code>, otherwise it will be the null profiler.
     */
    private IProfiler m_DetailedProfiler;

    /**
     * The string used to name the master (overall) profiling step for this
     * activity
     */
    private String m_MasterStep;

    /**
     * A list of FileEntities corresponding to the files the kernel should use
     */
    private List<FileEntity> m_ExportedFileEntities;

    /**
     * The main input for the kernel
     */
    private InputEntity m_InputEntity;

    /**
     * The time entities were exported.
     */
    private long m_ExportTime;

    /**
     * The main kernel output file entity
     */
    private GpromsOutputEntity m_OutputEntity;

    /**
     * Data required for asynch messages
     */
    private AsynchKernelData m_AsynchKernelData;

    /**
     * Support for notifying GUI components about state changes, progress, etc.
     */
    private final ActivityExecutionListenerSupport m_ListenerSupport;

    /**
     * The state of the execution.
     */
    private final AtomicReference<ActivityExecutionState> m_ActivityState = new AtomicReference<ActivityExecutionState>(
            ActivityExecutionState.UNSTARTED);

    /**
     * List of trajectories that are not visible in the Results Browser.
     */
    private List<TrajectoryGroup> m_NonVisibleTrajectories;

    /**
     * The unit-tree which stores and displays the trajectories held in
     * m_NonVisibleTrajectories
     */
    private CaseResultsTreeModel m_UnitTree;

    /**
     * Reader for incremental unit tree data
     */
    private UTDataReader m_UnitTreeReader;

    /**
     * Used to manipulate imported results (e.g. for opening them)
     */
    private final ActivityExecutionResultsImporter m_ResultsImporter;
    
    private static final String INTERNAL_ERROR_MESSAGE = "gSERVER has encountered an internal error and cannot continue.";

    /**
     * Creates a new activity driver.
     * 
     * @param executionSettings
     *            contains the options for handling inputs and results
     * @param requiredEntityList
     *            the list of required entities for the execution
     * @param kernel
     *            the kernel to be used for the execution
     * @param dialogProvider
     *            the provider of user-interaction dialogs to be displayed
     * @param exportHelper
     *            the helper to export Entities into the working directory.
     * @param overwriteConfirmation
     *            what to do if there are conflicts while importing results
     * @param rLogger
     *            instance of RemoteLogger if logging is to be done
     *            remotely, null otherwise
     */
    public ActivityExecutionDriver(CaseProject project, 
                                   CaseSettings executionSettings,
                                   ActivityEntity activity,
                                   List<Grain> requiredEntityList,
                                   KernelProcess kernel,
                                   IActivityExecutionDialogProvider dialogProvider,
                                   ExportHelper exportHelper,
                                   Confirmation overwriteConfirmation,
                                   RemoteLogger rLogger)
    {
        assert SwingUtilities.isEventDispatchThread();
        // The settings and the activity must describe the same activity type; m_ActivityType is
        // taken from the settings.
        assert executionSettings.getActivityType() == activity.getActivityType();
        m_Project = project;
        m_ExecutionSettings = executionSettings;
        m_ActivityType = executionSettings.getActivityType();
        m_ActivityName = activity.getName();
        m_Activity = activity;
        m_RequiredEntityList = requiredEntityList;
        m_KernelProcess = kernel;
        m_DialogProvider = dialogProvider;
        // The same confirmation is given to the export helper and kept for importing results, so
        // both ask the user in the same way.
        m_ExportHelper = Preconditions.checkNotNull(exportHelper);
        m_ExportHelper.setOverwriteConfirmation(overwriteConfirmation);
        m_RemoteLogger = rLogger;
        m_ListenerSupport = new ActivityExecutionListenerSupport();
        m_ResultsImporter = new ActivityExecutionResultsImporter(m_Project, m_ListenerSupport);
        m_OverwriteResultFilesConfirmation = overwriteConfirmation;
    }

    /**
     * Starts a gPROMS execution.
     * 
     * @throws ActivityExecutionException
     */
    public void start() throws ActivityExecutionException
    {
        assert SwingUtilities.isEventDispatchThread();
        // The profiler is started outside the try, so the finally block always has a started
        // master step to finish, even when start() fails.
        startProfiler();
        try
        {
            // The order matters. initExecutionDir() must precede the export, which writes into
            // m_ExecutionDir. The export sets m_InputEntity, which the input-entity step and
            // selectKernelInputFile() read. addOutputEntityToCaseProject() must precede
            // initKernel(), because initMessaging() uses m_OutputEntity.
            initCaseProject();
            startGrmsIfNecessary();
            initExecutionDir();
            // Runs before the export, so the process overrides are already applied when the
            // process is written out.
            configureSimulationOptionsIfNecessary();
            exportFilesForKernel(m_RequiredEntityList);
            copyEntitiesIntoCaseProjectIfNecessary();
            addInputEntityToCaseProjectIfNecessary();
            addOutputEntityToCaseProject();
            initKernel();
            refreshCaseIcon();
        }
        catch (SystemException ex)
        {
            // CORBA errors are reported with a more meaningful message
            releaseKernel();
            Debug.warn("CORBA error running activity: " + ex);
            // SystemException is caught before Exception because it is unchecked and would
            // otherwise fall into the general handler. In both cases the kernel from the
            // constructor is released, even if initKernel() never ran.
            throw new ActivityExecutionException(getExceptionMessageForCORBA(), 
                                                 ex);
        }
        catch (Exception ex)
        {
            releaseKernel();
            throw new ActivityExecutionException(ex.getMessage(), ex);
        }
        finally
        {
            finishProfiler();
        }
    }

    private String getExceptionMessageForCORBA()
    {
        ProductIdentity productIdentityService = ServiceLocator.get(
                                                                    ProductIdentity.class);
        String emailAddress = productIdentityService.getSupportEmailAddress();
        String productName = productIdentityService.getProductName();
        return "An error occurred while trying to run the activity. "
                + "Please report this to gPROMS support at " + emailAddress
                + ", including the " + productName + " log file with the report.";
    }

    /**
     * Initialises the case project.
     */
    @VisibleForTesting
    void initCaseProject()
    {
        m_Project.setExecutionDriver(this);
        m_Project.setSettings(m_ExecutionSettings);
        m_Project.setActivityName(m_ActivityName);
        m_Project.setActivityType(m_ActivityType);
        m_Project.setSourceProjectName(m_Activity.getProject().getName());
        m_Project.setIncludingSpecifications(m_Activity.getProcessForActivity()
                                               .isIncludingSpecifications());
    }

    /**
     * Calculates a temporary directory for files to be exported to. This is
     * inside the source project's working directory if the export directory
     * is to be retained. Otherwise it is inside the system temporary directory.
     */
    @VisibleForTesting
    void initExecutionDir()
    {
        File dir;
        if (m_ExecutionSettings.retainExportDir())
            dir = getWorkingDirectoryForSourceProject();
        else
            dir = FileUtilities.getTempDir();
        // Each run gets its own subdirectory named by the settings' uniqueId(), under either the
        // source project's working directory or the system temp directory.
        m_ExecutionDir = new File(dir, m_ExecutionSettings.uniqueId());
    }

    /**
     * Starts profiling steps for the activity execution.
     */
    @VisibleForTesting
    void startProfiler()
    {
        m_MasterProfiler = ProfilerLocator.get();
        m_MasterStep = activityStepName();
        m_MasterProfiler.startStep(m_MasterStep);
        // Sub-steps are recorded only at log level 4 or above; below that they go to the null
        // profiler, and only the master step is timed.
        m_DetailedProfiler = Debug.getLogLevel() >= 4 ? m_MasterProfiler
                                                     : NullProfiler.INSTANCE;
    }

    /**
     * Generates a name for an activity step for the specified activity type and
     * name.
     * 
     * @return the newly created string
     */
    private String activityStepName()
    {
        // For an activity named R, the master step is "Activity/<verb> R" and the export sub-step
        // is "Activity/<verb> R/Export entities".
        String masterStep = "Activity/" + m_ActivityType.toVerb() + " "
                + m_ActivityName;
        return masterStep;
    }

    /**
     * Starts a sub step with the given name.
     * 
     * @param substep
     *            the name given to the sub step
     * @see #finishProfilerSubStep(String)
     */
    @VisibleForTesting
    void startProfilerSubStep(String substep)
    {
        m_DetailedProfiler.startStep(m_MasterStep + "/" + substep);
    }

    /**
     * Finishes a sub step with the given name.
     * 
     * @param substep
     * @see #startProfilerSubStep(String)
     */
    @VisibleForTesting
    void finishProfilerSubStep(String substep)
    {
        m_DetailedProfiler.finishStep(m_MasterStep + "/" + substep);
    }

    /**
     * Finishes profiling of the master (overall) activity step.
     */
    @VisibleForTesting
    void finishProfiler()
    {
        m_MasterProfiler.finishStep(m_MasterStep);
    }

    /**
     * Cancels the current profiling step and any sub-steps for all profilers
     * (do not record statistics).
     */
    @VisibleForTesting
    void cancelProfiler()
    {
        m_MasterProfiler.cancelAll(m_MasterStep);
    }

    /**
     * If results are being sent to GRMS, this starts it running. Otherwise does
     * nothing.
     * @throws IOException 
     */
    @VisibleForTesting
    void startGrmsIfNecessary() throws IOException
    {
        if(!m_ExecutionSettings.sendResultsToGrms())
            return;
        ServiceLocator.get(GrmsManager.class).startGrms();
    }

    /**
     * Returns the directory that files are exported to.
     */
    @VisibleForTesting
    File getExecutionDirectory()
    {
        return m_ExecutionDir;
    }

    /**
     * Returns the working directory of the project that the activity belongs
     * to.
     * 
     * @return the source project's working directory
     */
    private File getWorkingDirectoryForSourceProject()
    {
        return ((GpromsProject) m_Activity.getProject()).getWorkingDir();
    }

    /**
     * For simulations, applies the simulation options enabled in the case
     * settings to the executing process.
     */
    @VisibleForTesting
    void configureSimulationOptionsIfNecessary()
    {
        if (!isActivitySimulation())
            return;
        configureSteadyStateIfNecessary();
        configureScheduleAndIntrinsicTasksIfNecessary();
        configureInitialisationProcedureIfNecessary();
    }

    /**
     * Checks if the selected activity type is simulation.
     * 
     * @return true if the activity type is simulation and false otherwise
     */
    private boolean isActivitySimulation()
    {
        return m_ActivityType == ActivityType.SIMULATE;
    }

    /**
     * Overrides the process to use steady-state initial conditions. This is
     * done if the case option is enabled and set, and the process has no
     * explicit steady-state initial conditions.
     */
    private void configureSteadyStateIfNecessary()
    {
        if (m_ExecutionSettings.useSteadyStateInitCondEnabled()
                && m_ExecutionSettings.useSteadyStateInitCond()
                && !getExecutingProcess().hasExplicitSteadyStateInitialConditions())
        {
            getExecutingProcess().overrideSteadyState(true);
        }
    }

    /**
     * The process entity for the activity being executed.
     * 
     * @return the process for the activity being executed
     */
    private ProcessEntity getExecutingProcess()
    {
        return m_Activity.getProcessForActivity();
    }

    /**
     * Ignores the schedule and intrinsic tasks if the settings ask for the
     * schedule to be ignored.
     */
    private void configureScheduleAndIntrinsicTasksIfNecessary()
    {
        if (m_ExecutionSettings.ignoreSchedule())
            getExecutingProcess().overrideIgnoreScheduleAndITs(true);
    }

    /**
     * Overrides the initialisation procedure option of the process if the
     * case option is enabled.
     */
    private void configureInitialisationProcedureIfNecessary()
    {
        if (m_ExecutionSettings.isPerformInitialProcedureEnabled())
        {
            CaseSettings.InitialisationProcedureOption ip;
            ip = m_ExecutionSettings.getPerformInitialProcedure();
            getExecutingProcess().setOverrideInitialisationProcedure(ip);
        }
    }

    /**
     * Copies all the entities required for running activity into the
     * CaseProject if the settings include entities.
     * 
     * @throws GrainCreationException
     */
    private void copyEntitiesIntoCaseProjectIfNecessary()
        throws GrainCreationException
    {
        copyEntitiesIntoCaseProjectIfNecessary(m_RequiredEntityList);
    }

    /**
     * Helper for copyEntitiesIntoCaseProjectIfNecessary().
     * 
     * @param entityList
     *            the list of entities required for running the activity
     * @throws GrainCreationException
     */
    @VisibleForTesting
    void copyEntitiesIntoCaseProjectIfNecessary(List<Grain> entityList)
        throws GrainCreationException
    {
        if (!m_ExecutionSettings.includeEntities())
            return;

        startProfilerSubStep("Copy entities");

        // The progress bar runs from 0 to the number of entities and advances once per copy. An
        // empty list sets up a 0..0 bar and copies nothing.
        ServiceLocator.get(StatusPanel.class).initProgressBar(0, entityList.size(),
                                                 "Copying entities");

        Group destinationGroup = m_Project.getOriginalEntityGroup();
        for (Grain g : entityList)
        {
            copyEntity(destinationGroup, g);
            ServiceLocator.get(StatusPanel.class).incrementProgress();
        }

        // Protection is applied once, after all copies are in the group.
        m_Project.protectIfNecessary();

        // Activity entities are being copied, therefore include all
        // dependent entities
        m_Project.setAllProcessDependenciesToLocal();

        ServiceLocator.get(StatusPanel.class).completed();

        finishProfilerSubStep("Copy entities");
    }

    /**
     * Copies the supplied entity into the provided group and records the name
     * of the project it came from.
     * 
     * @param destination
     *            the grouo into which the copy should be placed
     * @param entity
     *            the entity being copied
     * @throws GrainCreationException 
     */
    private void copyEntity(Group destination, Grain entity)
        throws GrainCreationException
    {
        assert destination != null;
        assert entity != null;
        
        // The copy is made by round-tripping the entity through its XML in COPY_CONTEXT, so the
        // case holds its own entity.
        Entity copyEntity = m_Project.addNewEntity(destination,
                                        entity.toXMLString(WriteContext.COPY_CONTEXT), 
                                        false);
        copyEntity.setOriginalProjectName(entity.getProject().getName());
    }

    /**
     * Write input entities like models, gCOs, etc., into the temporary
     * execution directory ready for the use of gSERVER and the kernel.
     * 
     * @param entitiesToExport
     *            the list of entities to export
     * @throws ExportException
     *             if the export fails
     */
    @VisibleForTesting
    void exportFilesForKernel(List<Grain> entitiesToExport)
        throws ExportException
    {
        startProfilerSubStep("Export entities");
        m_ExportHelper.setExportDir(m_ExecutionDir);
        m_ExportHelper.setInputFileName(m_Activity.getName());
        // Empty passwords are set for both directions, and protected entities are allowed, so the
        // export does not stop on them.
        m_ExportHelper.setEncryptionPassword("");
        m_ExportHelper.setDecryptionPassword("");
        m_ExportHelper.setAllowProtectedEntities(true);
        m_ExportHelper.exportEntityList(entitiesToExport);
        m_ExportedFileEntities = m_ExportHelper.getExportedFileEntities();
        m_InputEntity = m_ExportHelper.getExportedInputEntity();
        m_ExportTime = m_ExportHelper.getExportTime();
        finishProfilerSubStep("Export entities");
    }

    /**
     * Returns the list of file entities created by the export.
     * 
     * @return a list of FileEntities corresponding to the export
     */
    @VisibleForTesting
    List<FileEntity> getExportedFileEntities()
    {
        return m_ExportedFileEntities;
    }

    /**
     * The input entity which will be processed by the kernel, if it is
     * unencrypted.
     * 
     * @return the exported input entity, or null if the input entity was
     *         encrypted
     */
    @VisibleForTesting
    InputEntity getInputEntityOrNullIfEncrypted()
    {
        // Only valid after exportFilesForKernel() has set m_InputEntity.
        return m_InputEntity.needsEncrypting() ? null : m_InputEntity;
    }

    /**
     * The time the entities were exported.
     * @return the time the entities were exported.
     */
    @VisibleForTesting
    long getExportTime()
    {
        return m_ExportTime;
    }

    /**
     * Adds the input entity to the current case's entity list if the input
     * is to be included and it is not encrypted.
     */
    private void addInputEntityToCaseProjectIfNecessary()
    {
        addInputEntityToCaseProjectIfNecessary(m_InputEntity);
    }

    /**
     * Helper for addInputEntityToCaseProjectIfNecessary().
     * 
     * @param inputEntity
     *            the input entity to add to the case
     */
    @VisibleForTesting
    void addInputEntityToCaseProjectIfNecessary(InputEntity inputEntity)
    {
        // An encrypted input is never added to the case, even when includeInput() is true.
        if (m_ExecutionSettings.includeInput() && !inputEntity.needsEncrypting())
            m_Project.add(inputEntity);
    }

    /**
     * Adds the output entity to the project.
     */
    @VisibleForTesting
    void addOutputEntityToCaseProject()
    {
        m_OutputEntity = createOutputEntity();
        m_Project.add(m_OutputEntity);
    }

    /**
     * Creates a new output entity to display kernel messages etc.
     * 
     * @return the newly created output entity
     */
    @VisibleForTesting
    GpromsOutputEntity createOutputEntity()
    {
        return new GpromsOutputEntity("Execution Output");
    }

    /**
     * Sets the asynch kernel data for delayed commands, namely 'write' and
     * 'save'
     * 
     * @param data
     *            the AsynchKernelData for the delayed command
     */
    @VisibleForTesting
    void setAsynchKernelData(AsynchKernelData data)
    {
        m_AsynchKernelData = data;
    }

    /**
     * Initialise some parts of T&R facility before an activity actually starts.
     * Namely, it builds the tree nodes and prepares the UTReader.
     */
    @VisibleForTesting
    void initResultsHandling()
    {
        // Build the tree nodes for opening results on the fly.
        m_NonVisibleTrajectories = new ArrayList<TrajectoryGroup>();
        m_Project.setNonVisibleTrajectories(m_NonVisibleTrajectories);

        // The list of non-visible trajectories is always attached to the project, even when
        // results are excluded. In that case m_UnitTree and m_UnitTreeReader stay null, which
        // startReadingUnitTreeDataFile() and stopReadingUnitTreeDataFile() allow for.
        if (!m_ExecutionSettings.includeResults())
            return;

        m_UnitTree = createUnitTree();
        // The reader is built from m_UnitTree and m_NonVisibleTrajectories, so it must be created
        // after both of them.
        m_UnitTreeReader = createUnitTreeReader();

        if (m_Activity instanceof AbstractModelValidationEntity)
            initResultsHandlingForModelValidation();
        else
            initResultsHandlingForOtherActivities();

        m_Project.setUnitTreeModel(m_UnitTree);
        m_Project.setUnitTreeReader(m_UnitTreeReader);
    }

    /**
     * Creates a new CaseResultsTreeModel.
     * 
     * @return a new tree model for the activity execution
     */
    @VisibleForTesting
    CaseResultsTreeModel createUnitTree()
    {
        return new CaseResultsTreeModel();
    }

    /**
     * Creates a new UTDataReader.
     * 
     * @return a new unit tree reader
     */
    @VisibleForTesting
    UTDataReader createUnitTreeReader()
    {
        return new UTDataReader(m_UnitTree, m_ExecutionDir,
                                m_Project.getOriginalEntityGroup(),
                                m_NonVisibleTrajectories);
    }

    /**
     * Initialises results handling specifically for model validation.
     */
    private void initResultsHandlingForModelValidation()
    {
        AbstractModelValidationEntity mvActivity;
        mvActivity = (AbstractModelValidationEntity) m_Activity;
        AbstractModelValidation mv = mvActivity.getModelValidation();

        File projectDir = m_Project.getTemporaryDirectory();
        boolean onlyReportFinalIteration;
        // With FINAL reporting, each group is told to keep only the final iteration.
        onlyReportFinalIteration = (m_ExecutionSettings.getReportingRegularity() == CaseSettings.ReportingRegularity.FINAL);

        // There is one trajectory group per experiment; a validation with no experiments leaves
        // the list empty.
        for (int ii = 0; ii < mv.getExperimentCount(); ii++)
        {
            String name = mv.getExperiment(ii).getName();
            TrajectoryGroup subTG = new TrajectoryGroup(name, projectDir,
                                               onlyReportFinalIteration);
            m_NonVisibleTrajectories.add(subTG);
        }
    }

    /**
     * Initialises results handling for activities other than model
     * validation by adding a single "Trajectories" group to the non-visible
     * trajectories.
     */
    private void initResultsHandlingForOtherActivities()
    {
        TrajectoryGroup traj;
        traj = new TrajectoryGroup("Trajectories");
        m_NonVisibleTrajectories.add(traj);
    }

    /**
     * Gets the currently-available trajectory nodes. This could be an empty
     * list.
     * 
     * @return a list of active TrajectoryGroups
     */
    @VisibleForTesting
    List<TrajectoryGroup> getNonVisibleTrajectories()
    {
        return m_NonVisibleTrajectories;
    }

    /**
     * Creates the output directories which the gPROMS kernel requires before
     * the activity is executed.
     * 
     * @throws IOException
     *             if a required directory cannot be created
     */
    @VisibleForTesting
    void createKernelDirectories()
        throws IOException
    {
        PrintWriter console = ServiceLocator.get(ConsoleProvider.class)
                .getFileConsole();
        // The kernel needs these subdirectories to exist before it runs. "save" is also where
        // writeSavedVariableSet() expects its output.
        FileUtilities.mkdirs(new File(m_ExecutionDir, "output"), console);
        FileUtilities.mkdirs(new File(m_ExecutionDir, "save"), console);
        FileUtilities.mkdirs(new File(m_ExecutionDir, "code"), console);
    }

    /**
     * Changes to the temporary execution directory, initialises messaging
     * facilities, and set the priority. Then the input file is selected
     * for the kernel.
     * 
     * @throws KernelException
     *             if it is not possible to set up the kernel
     * @throws IOException
     *             if the gPROMS output directory cannot be created
     */
    @VisibleForTesting
    void initKernel() throws KernelException, IOException
    {
        startProfilerSubStep("Initialise kernel");

        try
        {
            // must be called prior to selecting files for kernel
            // as portions of code within initResultsHandling()
            // must run before any callbacks can be received
            m_KernelProcess.addKernelListener(this);

            // change to the execution directory
            m_KernelProcess.chdir(m_ExecutionDir);

            // This runs after the listener is registered but before selectKernelInputFile(), so
            // the unit tree is in place before any select callback arrives.
            initResultsHandling();
            createKernelDirectories();
            initMessaging();
            initKernelPriority();

            // select the files for the kernel's use
            selectKernelInputFile();

            // set the kernel status as running.
            setActivityState(ActivityExecutionState.RUNNING);
        }
        finally
        {
            finishProfilerSubStep("Initialise kernel");
        }
    }

    /**
     * Transitions the state of the activity execution to <tt>newState</tt>.
     * This automatically fires the relevant event notifications. No-op if an
     * attempt is made to transition to the current state.
     * 
     * @param newState
     *            the new state for the case execution
     */
    private void setActivityState(ActivityExecutionState newState)
    {
        assert newState != null;
        ActivityExecutionState oldState;
        // getAndSet swaps the state atomically, so each change is seen once. Listeners are
        // notified only when the state actually changes; setting the same state twice fires
        // nothing.
        oldState = m_ActivityState.getAndSet(newState);
        if (oldState != newState)
            m_ListenerSupport.fireExecutionStateChanged(oldState, newState);
    }

    /**
     * Called to receive events from the Kernel Manager object.
     * 
     * @param evt
     *            the Event object contains relevant information about the Event
     *            being received.
     */
    public void kernelEventReceived(Event evt)
    {
        assert SwingUtilities.isEventDispatchThread();
        boolean continueExecution = true;

        // flush any cached output before handling the event, which may block
        m_OutputEntity.update();

        switch (evt.m_EventId)
        {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 11:
            case 22:
                continueExecution = handleFPIOrFOIEvent(evt);
                break;
            case 3:
            case 7:
                continueExecution = handleActivityFinishOrInterruptEvent(evt);
                break;
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 21:
            case 23:
                // don't do anything for these messages
                break;
            case 13:
                handleMessageStartGroupEvent(evt);
                break;
            case 14:
                handleMessageEndGroupEvent(evt);
                break;
            case 15:
                handleMessageEvent(evt);
                break;
            case 16:
                handleMessageTableEvent(evt);
                break;
            case 17:
                continueExecution = handleMessageInputEvent(evt);
                break;
            case 18:
                continueExecution = handleSelectFinishedEvent(evt);
                break;
            case 19:
                continueExecution = handleWriteFinishedEvent(evt);
                break;
            case 20:
                continueExecution = handleSaveFinishedEvent(evt);
                break;
            case 1001:
            case 1002:
                continueExecution = handleCAPEOPENEvent(evt);
                break;
            default:
                continueExecution = handleUnexpectedEvent(evt);
                break;
        }

        // Reply to a blocking event only after the handler has run, because the handlers write the
        // user's answer into evt (EventUtilities.marshal, data.m_Input). The reply must also come
        // before abort(): abort() calls releaseKernel(), which sets m_KernelProcess to null.
        if (evt.m_Blocking)
            m_KernelProcess.replyToBlockingEvent(evt);

        // Any handler that returns false ends the run here. Dialog cancels, CAPE-OPEN events and
        // unknown event IDs all lead to abort(), and so to releaseKernel().
        if (!continueExecution)
            abort();
    }

    /**
     * Handles a message start group event from the kernel.
     * 
     * @param evt
     *            The Event object to handle
     */
    @VisibleForTesting
    void handleMessageStartGroupEvent(Event evt)
    {
        assert m_OutputEntity != null;
        GPMessageCORBAData msg = evt.m_Data.MSGStartGroupData();
        m_OutputEntity.appendStartGroup(msg.m_Text);
    }

    /**
     * Handles a message end group event from the kernel.
     * 
     * @param evt
     *            The Event object to handle
     */
    @VisibleForTesting
    void handleMessageEndGroupEvent(Event evt)
    {
        assert m_OutputEntity != null;
        m_OutputEntity.appendEndGroup();
    }

    /**
     * Handles a message event from the kernel.
     * 
     * @param evt
     *            The Event object to handle
     */
    @VisibleForTesting
    void handleMessageEvent(Event evt)
    {
        assert m_OutputEntity != null;
        GPMessageCORBAData msg = evt.m_Data.MSGMessageData();
        m_OutputEntity.appendLine(msg.m_Text);
    }

    /**
     * Handles a message table event from the kernel.
     * 
     * @param evt
     *            The Event object to handle
     */
    @VisibleForTesting
    void handleMessageTableEvent(Event evt)
    {
        assert m_OutputEntity != null;
        GPMessageCORBAData msg = evt.m_Data.MSGTableData();
        m_OutputEntity.appendTable(msg.m_Text, msg.m_NumRows, msg.m_NumCols,
                                   msg.m_CellText);
    }

    /**
     * Shows an input dialog for a MSG_INPUT message received from the gPROMS
     * kernel. If the input dialog is not cancelled by the user, the user's
     * input is updated in the supplied <code>evt</code>, ready to be sent back
     * to the kernel.
     * 
     * @param evt
     *            the kernel event
     * @return true if the user has not cancelled the input dialog, false
     *         otherwise
     */
    @VisibleForTesting
    boolean handleMessageInputEvent(Event evt)
    {
        GPMessageCORBAData data = evt.m_Data.MSGInputData();
        StringBuilder msg = new StringBuilder();
        // m_InputLength includes one extra position. For example, m_InputLength 81 gives the text
        // "(maximum 80 characters)" and a dialog limit of 80.
        msg.append(data.m_Text).append("\n").append("(maximum ")
                .append((data.m_InputLength - 1)).append(" characters)");
        String value = showInputDialog(msg.toString(), data.m_Input,
                                           data.m_InputLength - 1);
        // A null value means the user cancelled. An empty answer keeps the kernel's default; if
        // there is no default either, "1" is sent. Only a cancel returns false, so an empty answer
        // does not abort the run.
        if (value != null && value.length() != 0)
            data.m_Input = value;
        else if (data.m_Input == null || data.m_Input.length() == 0)
            data.m_Input = "1";
        return value != null;
    }

    private String showInputDialog(String msg, String defaultValue,
                                   int maxValueLength)
    {
        return m_DialogProvider.showInputDialog(msg, defaultValue, maxValueLength);
    }
    
    /**
     * Shows a user dialog for a message requesting input from the gPROMS
     * kernel. If it is not cancelled by the user, then the user's data will be
     * updated in <code>evt</code>, ready to be sent back to the kernel.
     * 
     * @param evt
     *            the kernel event requesting user input
     * @return true if the user has not cancelled the input dialog, false
     *         otherwise
     */
    @VisibleForTesting
    boolean handleFPIOrFOIEvent(Event evt)
    {
        String msg = EventUtilities.eventToString(evt.m_EventId);
        NameValueTableModel tm = EventUtilities.unmarshal(evt);
        boolean ok = showTableInputDialog(msg, tm);
        // The table is written back into evt only when the dialog was confirmed. On cancel the
        // event keeps its original data, and the run is aborted after the reply.
        if (ok)
            EventUtilities.marshal(evt, tm);
        return ok;
    }

    private boolean showTableInputDialog(String msg, NameValueTableModel tm)
    {
        return m_DialogProvider.showTableInputDialog(msg, tm);
    }

    /**
     * Handles CAPEOPEN events by displaying a warning message to the user. The
     * activity will be aborted.
     * 
     * @param evt
     *            the CAPE-OPEN event
     * @return false
     */
    private boolean handleCAPEOPENEvent(Event evt)
    {
        StringBuilder msg = new StringBuilder();
        msg.append("A gO:CAPE-OPEN specific event was received from the gPROMS ")
                .append("kernel:\n\n").append("        ")
                .append(EventUtilities.eventToString(evt.m_EventId))
                .append(" [").append(evt.m_EventId).append("]\n").append("\n")
                .append("Models that have been exported for use in gO:CAPE-OPEN ")
                .append("will not run unmodified within ")
                .append(ServiceLocator.get(ProductIdentity.class).getProductName())
                .append(". ").append("It is necessary to change the COThermoFO initialisation ")
                .append("strings so that they explicitly identify a CAPE-OPEN ")
                .append("property package to use.\n").append("\n")
                .append("For example, change:\n")
                .append("        phys_prop := \"COThermoFO::gOCAPEOPEN<feedStream> ")
                .append("-mass\";\n").append("To:\n")
                .append("        phys_prop := ")
                .append("\"COThermoFO::MFCOThermoSys.MFCOSys<METHANOLSYNTHESIS.MFL> ")
                .append("-mass\";\n").append("\n")
                .append("The gPROMS execution will be aborted!");
        showErrorDialog(msg.toString());

        // Always false, so every CAPE-OPEN event aborts the run after the dialog.
        return false;
    }
    
    private void showErrorDialog(String message)
    {
        m_DialogProvider.showErrorDialog(message);
    }

    /**
     * Handles unexpected events by displaying a warning message to the user.
     * 
     * @param evt
     *            the unexpected event
     * @return false
     */
    private boolean handleUnexpectedEvent(Event evt)
    {
        StringBuilder msg = new StringBuilder();
        msg.append("An unexpected event was received from the gPROMS kernel:\n")
                .append("\n").append("        ")
                .append(EventUtilities.eventToString(evt.m_EventId))
                .append(" [").append(evt.m_EventId).append("]\n").append("\n")
                .append("The gPROMS execution will be aborted!");
        showErrorDialog(msg.toString());
        // Always false: an event ID not listed in kernelEventReceived aborts the run.
        return false;
    }

    /**
     * Handles an activity finished or interrupt event.
     * 
     * @param evt
     *            the event (either exit or interrupt)
     * @return true
     */
    @VisibleForTesting
    boolean handleActivityFinishOrInterruptEvent(Event evt)
    {
        assert evt.m_EventId == 3
                || evt.m_EventId == 7;

        // Event 7 never releases the kernel here, whatever the settings say. Only exit status 999
        // below forces a release.
        boolean releaseKernelBeforeExit = m_ExecutionSettings.releaseLicense();

        if (evt.m_EventId == 7)
            releaseKernelBeforeExit = false;

        int exitStatus = EventUtilities.getExitStatus(evt);

        // an interrupt ending with status 12 or 26 is treated as a
        // successful finish
        if (evt.m_EventId == 7
                && (exitStatus == 12 || exitStatus == 26))
        {
            exitStatus = 1;
        }

        // Results are imported before the outcome is known, so files from failed or interrupted
        // runs also reach the case.
        importResultsFilesIntoCaseProject();

        switch (exitStatus)
        {
            case 1:
            case 33:
                setActivityState(ActivityExecutionState.SUCCEEDED);
                pruneProcessDependenciesForActivity();
                break;
            case 999:
                setActivityState(ActivityExecutionState.FAILED);
                reportKernelError(exitStatus);
                // Status 999 always releases the kernel, even for event 7 or when releaseLicense()
                // is false.
                releaseKernelBeforeExit = true;
                break;
            default:
                setActivityState(ActivityExecutionState.FAILED);
                reportKernelError(exitStatus);
                // Only this branch stops the unit-tree reader directly. On SUCCEEDED the reader
                // keeps running until releaseKernel() stops it.
                stopReadingUnitTreeDataFile();
                break;
        }

        if (releaseKernelBeforeExit)
            releaseKernel();

        // Always true, so a finish or interrupt event never triggers abort() from
        // kernelEventReceived.
        return true;
    }

    /**
     * Prunes the dependencies of the activity's process for the activity type
     * after a successful execution.
     */
    private void pruneProcessDependenciesForActivity()
    {
        if (m_Activity != null)
        {
            // Get the process entity for the activity
            ProcessEntity process = m_Activity.getProcessForActivity();
            if (process != null)
                process.pruneDependencies(m_ActivityType);
        }
    }

    /**
     * Displays a user-comprehensible message about a kernel error resulting in
     * exit status <tt>exitStatus</tt>.
     * 
     * @param exitStatus
     *            code explaining why the kernel terminated as it did
     */
    private void reportKernelError(int exitStatus)
    {
        reportKernelError(new KernelException(exitStatus));
    }

    /**
     * Displays a message about a kernel exception with status equal
     * to <code>ex.getStatus()</code>.
     * 
     * @param ex
     *            the kenel exception to report
     */
    private void reportKernelError(KernelException ex)
    {
        // Status -2 offers the bug reporter with the exception, 0 reports a missing license, and
        // 999 goes through the dump-file path. Every other status shows the generic failure dialog
        // for the activity type.
        switch (ex.getStatus())
        {
            case -2:
                reportFatalClientError(ex);
                break;
            case 0:
                reportNoLicenseError();
                break;
            case 999:
                reportInternalError();
                break;
            default:
                reportActivityFailure();
                break;
        }
    }

    private void reportFatalClientError(KernelException ex)
    {
        StringBuilder msg = new StringBuilder();
        // For example, this reads: whilst <ing form in lower case> "R".
        msg.append("The gPROMS kernel failed to respond whilst ")
                .append(m_ActivityType.toIngString().toLowerCase()).append(" \"")
                .append(m_ActivityName).append("\".");
        reportErrorWithException(msg.toString(), ex);
    }

    private void reportNoLicenseError()
    {
        // The message names the license feature for this activity type.
        showErrorDialog("The following license is not available: " + m_ActivityType.getFeatureName());
    }

    private void reportInternalError()
    {
        try
        {
            if (m_RemoteLogger == null)
                reportErrorWithCrashDumpLocally();
            else
                reportErrorWithCrashDumpRemotely();
        }
        catch (IOException e)
        {
            // Any failure to find or copy a dump file falls back to the plain message, without a
            // file attached.
            showErrorDialog(INTERNAL_ERROR_MESSAGE);
        }
    }

    /**
     * Finds the last-modified dump file created by gSERVER and makes a
     * temporary copy of it.
     * 
     * @return a copy of the most recent gSERVER dump file
     * @throws IOException
     *             if no dump file exists, if one cannot be created, if the
     *             original file cannot be read, if the copy created cannot be
     *             written
     */
    @VisibleForTesting
    File createTemporaryCopyOfMostRecentDumpFile()
        throws IOException
    {
        File dumpFile = getMostRecentDumpFile();
        if (null == dumpFile)
            throw new IOException("No dump file found.");

        return createTemporaryCopyOfDumpFile(dumpFile);
    }

    /**
     * Returns the last modified gSERVER dump file in the current execution
     * directory.
     * 
     * @return the gSERVER dump file from the current execution directory, or
     *         null if there is none
     */
    @VisibleForTesting
    File getMostRecentDumpFile()
    {
        FileFilter ff = new FileFilter()
        {
            public boolean accept(File pathname)
            {
                // The regex must match the whole name, so only names ending in ".dmp" are
                // accepted, case-sensitively.
                return pathname.getName().matches(".*\\.dmp");
            }
        };

        File[] files = getFilesInExecutionDirectory(ff);
        // File.listFiles returns null when the directory does not exist or cannot be read; both
        // cases are treated as having no dump file.
        if (files != null && files.length > 0)
            return FileUtilities.getLastModifiedFile(files);
        else
            return null;
    }

    /**
     * Returns a list of files currently in the execution directory, filtered by
     * the specified <code>ff</code>.
     * 
     * @param ff
     *            a filter to select particular filenames
     * @return the set of files matching the supplied filter
     */
    private File[] getFilesInExecutionDirectory(FileFilter ff)
    {
        return m_ExecutionDir.listFiles(ff);
    }

    /**
     * Creates and returns a temporary copy of <code>original</code>.
     * 
     * @param original
     *            the dump file to copy
     * @return the temporary copy
     * @throws IOException
     *             if the copy cannot be created
     */
    private File createTemporaryCopyOfDumpFile(File original)
        throws IOException
    {
        if (!original.canRead())
            throw new IOException("Cannot read '" + original + "'.");

        File copy = new File(FileUtilities.getTempDir(), original.getName());
        // createNewFile fails if a file of the same name is already in the temp directory, for
        // example a dump from an earlier crash. The caller then falls back to the plain
        // internal-error message.
        if (!copy.createNewFile())
            throw new IOException("Failed to create '" + copy + "'.");
        if (!copy.canWrite())
            throw new IOException("Cannot write '" + copy + "'.");

        FileUtilities.fileCopy(copy, original);
        return copy;
    }

    /**
     * Displays a user dialog explaining that the activity failed.
     */
    private void reportActivityFailure()
    {
        m_DialogProvider.showActivityFailureDialog(m_ActivityType);
    }

    private void reportErrorWithException(String msg, Exception details)
    {
        // With a remote logger, only a plain dialog is shown, without the bug-reporter option.
        if (m_RemoteLogger == null)
            m_DialogProvider.showErrorDialogWithBugReporterOption(msg, details);
        else
            m_DialogProvider.showErrorDialog(msg);
    }

    /**
     * Copies the most recent gSERVER dump file to the user's temporary
     * directory and displays a user dialog explaining that the copy has been
     * made.
     * 
     * @throws IOException
     *             if the file copy cannot be made
     */
    private void reportErrorWithCrashDumpLocally()
        throws IOException
    {
        File out = createTemporaryCopyOfMostRecentDumpFile();
        StringBuilder fulltext = new StringBuilder();
        fulltext.append(INTERNAL_ERROR_MESSAGE).append("\n")
                .append("The following diagnostic file has been created:\n")
                .append("\n")
                .append("    ")
                .append(out.getAbsolutePath())
                .append("  (")
                .append(out.length() / 1024).append(" kB)");
        m_DialogProvider.showErrorDialogWithBugReporterOption(fulltext.toString(),
                                                              out);
    }

    /**
     * Sends the most recent gSERVER dump file to the remote logger, if there
     * is one, and displays a user dialog about the internal error.
     */
    private void reportErrorWithCrashDumpRemotely()
    {
        File dumpFile = getMostRecentDumpFile();
        // With no dump file, nothing is logged remotely, but the dialog is still shown.
        if (dumpFile != null)
            m_RemoteLogger.log(INTERNAL_ERROR_MESSAGE, dumpFile, 0);
        showErrorDialog(INTERNAL_ERROR_MESSAGE);
    }

    /**
     * Imports the results files from the execution directory into the case.
     */
    @VisibleForTesting
    void importResultsFilesIntoCaseProject()
    {
        m_ResultsImporter.importResultsFilesIntoCaseProject(m_ExecutionDir, 
                                                            m_ExportedFileEntities,
                                                            m_ExportTime,
                                                            m_ExecutionSettings.autoUpdate(),
                                                            m_OverwriteResultFilesConfirmation);
    }

    /**
     * Imports a single file into the given group of the case project, opening
     * it if <code>doOpen</code> is true.
     * 
     * @param group
     *            the group in which the file should imported
     * @param f
     *            the File being imported into the case
     * @param doOpen
     *            whether to open the new file in the results browser
     * @return the file entity which encapsulates the imported file
     * @throws IOException
     *             if there is an error opening the imported file
     */
    private FileEntity importFileIntoCaseProject(Group group, File f,
                                                 boolean doOpen)
        throws IOException
    {
        return m_ResultsImporter.importFileIntoCaseProject(group, f, doOpen, 
                                                    m_OverwriteResultFilesConfirmation);
    }

    /**
     * Handles select finished events from gSERVER.
     * 
     * @param evt
     *            the select finished event
     * @return true
     */
    @VisibleForTesting
    boolean handleSelectFinishedEvent(Event evt)
    {
        assert evt.m_EventId == 18;

        int exitStatus = EventUtilities.getExitStatus(evt);
        if (exitStatus != 1)
        {
            handleSelectFailed(exitStatus);
            // Returns true even on failure, because handleSelectFailed() has already marked the
            // run FAILED and released the kernel. Returning false would make kernelEventReceived
            // call abort() a second time.
            return true;
        }

        // A kernel failure reported through kernelStateChanged may already have called
        // releaseKernel() before this event is handled.
        if (m_KernelProcess == null) // previous error may have caused cleanup
            return true;

        try
        {
            overrideReportingSolutionParameters();
            // The reader runs before the kernel can send results: CaseProject.getResults() joins it.
            startReadingUnitTreeDataFile();
            startAsynchronousActivityExecution();
        }
        catch (KernelException ex)
        {
            reportKernelError(ex);
            setActivityState(ActivityExecutionState.FAILED);
            releaseKernel();
        }
        finally
        {
            // must ensure that the m_Activity is freed, otherwise the model
            // builder window remains open
            // for the whole duration of the activity execution
            m_Activity = null;
        }

        return true;
    }

    /**
     * Called in response to the failure of model selection. Displays an error
     * dialog to user and aborts activity execution.
     * 
     * @param exitStatus
     *            the exit status (failure code)
     */
    private void handleSelectFailed(int exitStatus)
    {
        // For exit status 3, a syntax-error dialog is shown and the input may be added to the
        // case; every other status shows the kernel's status text.
        if (exitStatus == 3)
        {
            m_DialogProvider.showSyntaxErrorDialog(m_ActivityType);
            if (shouldInputEntityBeAddedForFailedModelSelection())
                m_Project.add(m_InputEntity);
        }
        else
        {
            showErrorDialog(formatSelectFailedErrorMessage(exitStatus));
        }
        setActivityState(ActivityExecutionState.FAILED);
        releaseKernel();
    }

    /**
     * Formats the select failed error message for the given exit status
     * @param exitStatus the exit status
     * @return the error message
     */
    private String formatSelectFailedErrorMessage(int exitStatus)
    {
        return "Error selecting model:\n" +
        EventUtilities.statusToString(exitStatus);
    }
    
    
    /**
     * Determines whether the InputEntity should be added to the output, in the 
     * case that selection of the model by gSERVER failed.
     */
    @VisibleForTesting
    boolean shouldInputEntityBeAddedForFailedModelSelection()
    {
        // All three must hold: the input is not encrypted, checkText(true) is false, and
        // includeInput() did not already add it during start().
        return !m_InputEntity.needsEncrypting() // not encrypted
                && !m_InputEntity.checkText(true)
                && !m_ExecutionSettings.includeInput(); // not already included
    }

    /**
     * Overrides the reporting and solution parameters prior to execution.
     * 
     * @throws KernelException
     *             if there is an error initialising result handling
     */
    @VisibleForTesting
    void overrideReportingSolutionParameters()
        throws KernelException
    {
        new ReportingSolutionParametersOverrider(m_Project.getName(),
                                                 m_Activity, 
                                                 getExecutingProcess(),
                                                 m_ExecutionSettings,
                                                 m_KernelProcess).override();
    }

    /**
     * Begins execution for an asynchronous activity.
     * 
     * @throws KernelException
     */
    @VisibleForTesting
    void startAsynchronousActivityExecution()
        throws KernelException
    {
        switch (m_ActivityType)
        {
            case SIMULATE:
                m_KernelProcess.simulate(m_ActivityName);
                break;
            case OPTIMISE:
                m_KernelProcess.optimise(m_ActivityName);
                break;
            case ESTIMATE:
                m_KernelProcess.estimate(m_ActivityName);
                break;
            case EXPERIMENT_DESIGN:
                m_KernelProcess.designExperiment(m_ActivityName);
                break;
        }
    }

    /**
     * Starts the thread for reading incremental unit tree data.
     */
    private void startReadingUnitTreeDataFile()
    {
        // The reader exists only when results were included, matching the check in
        // initResultsHandling().
        if (m_ExecutionSettings.includeResults())
            m_UnitTreeReader.start();
    }

    /**
     * Stops reading the unit tree data file.
     */
    private void stopReadingUnitTreeDataFile()
    {
        // Guards against the reader never having been created because results were excluded.
        if (m_UnitTreeReader != null)
            m_UnitTreeReader.cancel();
    }

    /**
     * Handles the write finished event. On success, the problem report is
     * loaded into the Results Browser.
     * 
     * @param evt
     *            the event to process
     * @return true
     */
    private boolean handleWriteFinishedEvent(Event evt)
    {
        assert 19 == evt.m_EventId;
        warnIfAsynchEventUnexpected(evt.m_EventId, "write");
        handleSaveOrWriteFinishedEvent(EventUtilities.getExitStatus(evt),
                                       FileType.PROBLEM_REPORT.getExtension(),
                                       "Problem Report");
        return true;
    }

    /**
     * Prints a warning if an asynchronous Kernel event was received when the
     * batch did not expect results from such an event.
     * 
     * @param eventId
     *            the ID of the received event
     * @param operationName
     *            the operation that the event relates to
     */
    private void warnIfAsynchEventUnexpected(int eventId, String operationName)
    {
        // This only logs, with a Throwable so the log carries a stack trace. The caller goes on
        // handling the event either way.
        if (m_AsynchKernelData == null)
        {
            Debug
                    .warn(new StringBuilder()
                            .append("Received ")
                            .append(EventUtilities.eventToString(eventId))
                            .append(
                            " event when we were not awaiting results from an ")
                            .append(" asynchronous ").append(operationName)
                            .append(".").toString(), new Throwable());
        }
    }

    /**
     * Deals with the save finished and write finished events from gSERVER.
     * 
     * @param exitStatus
     *            the exit status from the event
     * @param fileExtension
     *            the file extension being written
     * @param entityType
     *            the description of the entity being exported
     */
    private void handleSaveOrWriteFinishedEvent(int exitStatus,
                                                String fileExtension,
                                                String entityType)
    {
        // Exit status 1 is the only success value. Any other status is reported with the kernel's
        // status text, and nothing is imported.
        if (exitStatus != 1)
        {
            reportSaveOrWriteError(entityType, m_AsynchKernelData.getName(),
                    EventUtilities.statusToString(exitStatus));
            return;
        }

        // Even a successful status is not trusted until the expected file is found at the path
        // recorded in m_AsynchKernelData.
        if (!m_AsynchKernelData.getFile().exists())
        {
            reportSaveOrWriteError(entityType, m_AsynchKernelData.getName(),
                    "The " + fileExtension + " file was not created, we do not know why!");
            return;
        }

        try
        {
            importFileIntoCaseProject(m_Project.getResultsGroup(),
                                      m_AsynchKernelData.getFile(),
                                      m_AsynchKernelData.isOpenRequired());
        }
        catch (IOException e)
        {
            reportSaveOrWriteError(entityType, m_AsynchKernelData.getName(),
                                   e.getMessage());
        }
    }

    private void reportSaveOrWriteError(String entityType, String entityName, String msg)
    {
        StringBuilder detailedMsg = new StringBuilder();
        detailedMsg.append("Error creating ").append(entityType).append(
                                                                        " '")
                .append(entityName).append("': ").append(msg);
        showErrorDialog(detailedMsg.toString());
    }

    /**
     * Handles the save finished event. On success, the file is loaded into the
     * Results Browser.
     * 
     * @param evt
     *            the event to process
     * @return true
     */
    @VisibleForTesting
    boolean handleSaveFinishedEvent(Event evt)
    {
        assert 20 == evt.m_EventId;
        warnIfAsynchEventUnexpected(evt.m_EventId, "save");
        handleSaveOrWriteFinishedEvent(EventUtilities.getExitStatus(evt),
                                       getAssumedSVSFileExtension(),
                                       "Saved Variable Set");
        return true;
    }

    /**
     * Returns the file extension which we make the assumption that the
     * generated SVS file will have. This is based on whether the current
     * CaseProject says the generated SVS should be encrypted.
     * 
     * @return the assumed file extension
     */
    private String getAssumedSVSFileExtension()
    {
        return m_Project.shouldGeneratedSVSBeEncrypted() ? FileType.GSTOREE.getExtension()
                                                     : FileType.GSTORE.getExtension();
    }

    /**
     * Called in response to the kernel's generating console output. The message
     * is appended to the output entity.
     * 
     * @param s
     *            the message to display
     */
    public void kernelConsoleOutputReceived(String s)
    {
        assert SwingUtilities.isEventDispatchThread();
        handleConsoleOutputReceived(s);
    }

    /**
     * Appends console output from the kernel to the output entity.
     * 
     * @param text
     *            The text to append
     */
    private void handleConsoleOutputReceived(String text)
    {
        assert m_OutputEntity != null;
        m_OutputEntity.appendLine(text);
    }

    /**
     * Called in response to state changes at the kernel. For example, the kernel
     * might be running or failed. In the event of failure, the error is
     * reported and the kernel is released.
     * 
     * @param newState
     *            the state that the kernel has entered
     * @param oldState
     *            the state that the kernel is leaving
     * @param data
     *            an optional argument containing information relevant to this
     *            state change (e.g. the exception for a FAILED state)
     */
    public void kernelStateChanged(KernelProcessState newState,
                                   KernelProcessState oldState, Object data)
    {
        assert SwingUtilities.isEventDispatchThread();
        // For FAILED, data must be a KernelException. The error is reported before the state
        // change so the dialog reflects the kernel's status. Other kernel states are ignored.
        if (newState == KernelProcessState.FAILED)
        {
            reportKernelError((KernelException) data);
            setActivityState(ActivityExecutionState.FAILED);
            releaseKernel();
        }
    }

    /**
     * Initialises the kernel messaging facility.
     * 
     * @throws KernelException
     *             if the output file for the messages cannot be opened
     * @throws IOException
     *             if the output message file could not be created
     */
    @VisibleForTesting
    void initMessaging()
        throws KernelException, IOException
    {
        File projectDir = m_Project.getTemporaryDirectory();
        // The same random prefix names the messaging target and the two store files. For example,
        // prefix out_123 gives out_123.msg and out_123.mgr in the case's temporary directory.
        String prefix = "out_" + Math.abs(PSERandom.nextLong());
        File f = new File(projectDir, prefix);
        m_KernelProcess
                .setMessaging("\"gMsgModelBuilder::" + f.getAbsolutePath() + "\"");
        File txtFile = new File(projectDir, prefix + ".msg");
        File grpFile = new File(projectDir, prefix + ".mgr");
        m_OutputEntity.initStore(txtFile, grpFile);
        m_OutputEntity.setUpdateInterval(GpromsPreferences.getOutputUpdateInterval());
    }

    /**
     * Initialises the kernel priority.  If the user set in the preferences to 
     * lower the kernel priority, then the kernel priority is set to low.
     * 
     * @throws KernelException
     *             if the priority cannot be set.
     */
    @VisibleForTesting
    void initKernelPriority()
        throws KernelException
    {
        if (GpromsPreferences.getLowerPriority())
            m_KernelProcess.setLowPriority();
    }

    /**
     * Selects the necessary input file for the kernel, ready for the next
     * activity to run.
     * 
     * @throws KernelException
     *             if the select command fails
     */
    @VisibleForTesting
    void selectKernelInputFile()
        throws KernelException
    {
        m_KernelProcess.select(m_Project.getActivityName(), m_InputEntity.getEncryptionPassword());
    }

    /**
     * Refreshes the icon of the case project.
     */
    private void refreshCaseIcon()
    {
        m_Project.refreshIcon();
    }

    /**
     * Asks the kernel to write a problem report for the activity, which is
     * opened once it arrives if <code>open</code> is true.
     * 
     * @param name
     *            the leafname of the file to write
     * @param verbose
     *            whether the report should be verbose
     * @param open
     *            whether the problem report should be opened
     * @throws KernelException
     *             if the report cannot be generated
     */
    public void writeProblemReport(String name, boolean verbose, boolean open)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();

        try
        {
            String fileName = name + FileType.PROBLEM_REPORT.getExtension();
            File f = new File(m_ExecutionDir, fileName);
            // Must be set before the kernel command is issued, because the write-finished event
            // reads it to find the file. It is cleared again if the command fails, so a stale
            // request is not reused.
            m_AsynchKernelData = new AsynchKernelData(name, f, open);
            m_KernelProcess.write(fileName, verbose);
        }
        catch (KernelException ex)
        {
            m_AsynchKernelData = null;
            throw ex;
        }
    }

    /**
     * Asks the kernel to save a saved variable set into the "save" directory
     * of the execution directory.
     * 
     * @param name
     *            the leafname of the export file to create
     * @param input
     *            whether input variables should be saved
     * @param algebraic
     *            whether algebraic variables should be saved
     * @param state
     *            whether state variables should be saved
     * @param open
     *            whether the file should be opened automatically after it is
     *            created
     * @throws KernelException
     */
    public void writeSavedVariableSet(String name, boolean input,
                                      boolean algebraic,
                                      boolean state,
                                      boolean open)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();

        try
        {
            // This extension must match the one getAssumedSVSFileExtension() gives when the
            // save-finished event arrives. Both depend on the project's current encryption
            // setting.
            String fileName = name + getAssumedSVSFileExtension();
            // The kernel is given only the leaf name. The driver expects the file in the "save"
            // directory made by createKernelDirectories(), relative to the directory initKernel()
            // moved the kernel into.
            File f = new File(new File(m_ExecutionDir, "save"), fileName);

            m_AsynchKernelData = new AsynchKernelData(name, f, open);

            m_KernelProcess.save(fileName, input,
                                 algebraic, state);
        }
        catch (KernelException ex)
        {
            m_AsynchKernelData = null;
            throw ex;
        }
    }

    /**
     * Sends a message to the gPROMS kernel asking it to display information
     * about equation <code>equationNo</code>, where this is by its number in
     * gPROMS' internal representation of the problem.
     * 
     * @param equationNo
     *            the number of the requried equation
     * @throws KernelException
     *             if the command is not recognised
     */
    public void queryEquation(int equationNo)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        m_KernelProcess.queryEquation(equationNo);
        // The output entity is flushed after each query so the kernel's reply appears without
        // waiting for the next update.
        m_OutputEntity.update();
    }

    /**
     * Sends a message to the gPROMS kernel asking it to display information
     * about block <code>blockNo</code>.
     * 
     * @param blockNo
     *            the index of the requried block
     * @param outputLevel
     *            the level of detail to output
     * @throws KernelException
     *             if the command is not recognised
     */
    public void queryBlock(int blockNo, int outputLevel)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        m_KernelProcess.queryBlock(blockNo, outputLevel);
        m_OutputEntity.update();
    }

    /**
     * Sends a message to the gPROMS kernel asking it to display information
     * about unit <code>unitPath</code>.
     * 
     * @param unitPath
     *            the path of the requried unit
     * @throws KernelException
     *             if the command is not recognised
     */
    public void queryUnit(String unitPath)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        m_KernelProcess.queryUnit(unitPath, "");
        m_OutputEntity.update();
    }

    /**
     * Sends a message to the gPROMS kernel asking it to display information
     * about variable <code>variableNo</code>, where this is by its number in
     * gPROMS' internal representation of the problem.
     * 
     * @param variableNo
     *            the number of the required variable
     * @throws KernelException
     *             if the command is not recognised
     */
    public void queryVariable(int variableNo)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        m_KernelProcess.queryVariable(variableNo);
        m_OutputEntity.update();
    }

    /**
     * Sends a message to the gPROMS kernel asking it to display information the
     * path <code>path</code>.
     * 
     * @param path
     *            the path to describe
     * @throws KernelException
     *             if the command is not recognised
     */
    public void queryPath(String path)
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        m_KernelProcess.queryPath(path);
        m_OutputEntity.update();
    }

    /**
     * Sends interrupt signal to running gPROMS process
     */
    public void interrupt()
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        if (m_KernelProcess != null)
        {
            // After releaseKernel() the process is null, so an interrupt after release does
            // nothing and prints no banner.
            m_KernelProcess.interrupt();
            m_OutputEntity
                    .appendLine("\n************************\n* INTERRUPTED by user! *\n************************");
        }
    }

    /**
     * Sends interrupt signal to running gPROMS process with the intention of
     * clean exit.
     */
    public void interruptAcceptingResults()
        throws KernelException
    {
        assert SwingUtilities.isEventDispatchThread();
        if (m_KernelProcess != null)
        {
            m_KernelProcess.interruptAcceptingResults();
            m_OutputEntity
                    .appendLine("\n*************************\n* Requesting Results... *\n*************************");
        }
    }

    /**
     * Cancels all actions and releases control of kernel.
     */
    public void abort()
    {
        assert SwingUtilities.isEventDispatchThread();
        // FAILED is set before the release, so listeners see FAILED and then RELEASED.
        setActivityState(ActivityExecutionState.FAILED);
        releaseKernel();
        m_OutputEntity
                .appendLine("\n********************\n* ABORTED by user! *\n********************");
    }

    /**
     * Cleans up after an execution activity has finished, releasing the license
     * for future use.
     */
    public synchronized void releaseKernel()
    {
        assert SwingUtilities.isEventDispatchThread();

        // Makes releaseKernel() idempotent. start(), abort(), the select and finish handlers and
        // kernelStateChanged can all reach it for the same run, and only the first call does any
        // work.
        if (m_KernelProcess == null) // work already done or no work done
            return;

        // The reader is stopped before the execution directory is handed off for deletion, since
        // the reader was created on that directory.
        stopReadingUnitTreeDataFile();

        // Deletes the execution directory unless it is to be retained, then
        // stops updating the output entity.
        Runnable r = new Runnable()
        {
            public void run()
            {
                // retainExportDir() decides both where the directory was created
                // (initExecutionDir) and whether it survives. A retained directory inside the
                // source project's working directory is never deleted here.
                if (!m_ExecutionSettings.retainExportDir()
                        && m_ExecutionDir != null)
                {
                    try
                    {
                        FileUtilities.deleteDirectory(m_ExecutionDir, false,
                                ServiceLocator.get(ConsoleProvider.class).getFileConsole());
                    }
                    catch (IOException ex)
                    {
                        Debug.caught(ex);
                    }
                }

                // r may run off the EDT, so the final flush of the output entity is posted back to
                // it.
                PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
                {
                    public void run()
                    {
                        if (m_OutputEntity != null)
                        {
                            m_OutputEntity.update();
                            m_OutputEntity.stopUpdating();
                        }
                    }
                });
            }
        };

        // r is handed to the KernelManager along with the process; the field is cleared only
        // afterwards, so the manager still receives the live process.
        ServiceLocator.get(KernelManager.class).releaseKernel(m_KernelProcess, r);
        m_KernelProcess = null;
        m_Project.releaseExecutionDriver();
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
        {
            public void run()
            {
                refreshCaseIcon();
            }
        });

        // RELEASED is fired before the listeners are removed, so every listener sees the final
        // state. abort() therefore produces FAILED, then RELEASED.
        setActivityState(ActivityExecutionState.RELEASED);
        m_ListenerSupport.removeAllListeners();
    }

    /**
     * Adds a listener to the state of this execution driver.
     */
    public void addListener(IActivityExecutionListener listener)
    {
        assert SwingUtilities.isEventDispatchThread();
        m_ListenerSupport.addListener(listener);
    }
    
    /**
     * Removes the specified <tt>listener</tt>.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeListener(IActivityExecutionListener listener)
    {
        assert SwingUtilities.isEventDispatchThread();
        m_ListenerSupport.removeListener(listener);
    }

    /**
     * Returns true if this activity's execution has finished and its resources
     * (i.e., memory, drivers, licenses) have been released.
     * 
     * @return true if an activity's execution is entirely finished
     */
    public boolean isReleased()
    {
        // These state queries read the atomic reference, so they can be called from any thread.
        return m_ActivityState.get().isReleased();
    }

    /**
     * Returns true if this activity's execution is complete and can be released
     * when so required.
     * 
     * @return true if this activity can be released if desired
     */
    public boolean isReleasable()
    {
        return m_ActivityState.get().isReleasable();
    }

    /**
     * Returns true if this activity's execution has been released or can be
     * released.
     * 
     * @return true if this activity is released or can be released
     */
    public boolean isReleasedOrReleasable()
    {
        return m_ActivityState.get().isReleasedOrReleasable();
    }

    /**
     * Returns true if some execution diagnostics are available for this
     * activity.
     * 
     * @return true if some diagnostics are availabile for this activity
     */
    public boolean areDiagnosticsAvailable()
    {
        return m_ActivityState.get().areDiagnosticsAvailable();
    }

    /**
     * Returns true if this activity's execution can be interrupted.
     * 
     * @return true if this activity can be interrupted
     */
    public boolean isInterruptable()
    {
        return m_ActivityState.get().isInterruptable();
    }

    /**
     * Waits for this process to enter a state where it is released or
     * released-able, checking again after each <code>timeoutMilliseconds</code>.
     */
    public void waitUntilReleasedOrReleasable(long timeoutMilliseconds)
    {
        // State changes happen on the EDT, so waiting on it would block forever. The interrupt
        // flag is restored after each InterruptedException.
        assert ! SwingUtilities.isEventDispatchThread();
        while (!isReleasedOrReleasable())
        {
            try
            {
                Thread.sleep(timeoutMilliseconds);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}
