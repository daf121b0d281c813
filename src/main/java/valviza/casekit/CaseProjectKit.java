package valviza.casekit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import valviza.casekit.controllers.CreateGpromsProjectAction;
import valviza.casekit.controllers.InterruptAction;
import valviza.casekit.controllers.ReleaseLicenceAction;
import valviza.casekit.controllers.ViewDiagnosticsConsoleAction;
import valviza.casekit.controllers.ViewSourceModelAsAction;
import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseProjectFactory;
import valviza.casekit.models.CaseProjectLoader;
import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.GpromsOutputEntity;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.StreamTableResTemplate;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.views.CaseSettingsView;
import valviza.casekit.views.GpromsOutputView;
import valviza.casekit.views.ProcessUnitViewFactory;
import valviza.casekit.views.StreamTableResTemplateViewFactory;
import valviza.casekit.views.trajectory.VariableResultsView;
import valviza.commonkit.AbstractProjectKit;
import valviza.commonkit.ProjectKitInitialisationException;
import valviza.commonkit.controllers.GoToDeclarationAction;
import valviza.commonkit.controllers.ProjectCloseAction;
import valviza.commonkit.controllers.ProjectSaveOperation;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectWhitelist;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PropertiesViewFactory;
import valviza.execution.ActivityExecutionDriver;
import valviza.execution.ActivityExecutionException;
import valviza.execution.IActivityExecutionDialogProvider;
import valviza.export.ExportHelper;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.controllers.ActivitiesDropListAction;
import valviza.gpromskit.controllers.ActivitiesRunAgainAction;
import valviza.gpromskit.controllers.ProjectProtectionAction;
import valviza.gpromskit.controllers.ToolsExportAction;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.GpromsProject;
import valviza.gserver.KernelException;
import valviza.gserver.KernelManager;
import valviza.gserver.KernelProcess;
import valviza.gserver.swing.CancelableKernelRequest;
import valviza.util.CheckedRunnable;
import valviza.util.Debug;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * The kit for trajectory case projects.
 *
 */
public class CaseProjectKit extends AbstractProjectKit
{
    /**
     * Created eagerly when the class loads, so the constructor's ServiceLocator lookups (Session,
     * GrainViewManager, ObjectServerManager) must already resolve by then. Each construction
     * registers the view factories and the allowed project type again.
     */
    private static CaseProjectKit s_Instance = new CaseProjectKit();
    private Action[] m_Actions = null;

    private final CaseProjectFactory m_ProjectFactory;
    private final CaseProjectLoader m_ProjectLoader;

    /** The name of the "createGpromsProject" action */
    public static final String CREATE_GPROMS = "createGpromsProject";
    /** The colour for case projects and their children */
    public static final Color CASE_COLOUR = new Color(222, 239, 228);

    /**
     * Constructor.
     */
    public CaseProjectKit()
    {
        Session s = ServiceLocator.get(Session.class);
        GrainViewManager gvm = ServiceLocator.get(GrainViewManager.class);
        ObjectServerManager gOsManager = ServiceLocator.get(ObjectServerManager.class);

        // The factory is bound to the workspace current at construction, whereas getWorkspace()
        // looks the workspace up on every call.
        m_ProjectFactory = new CaseProjectFactory(gOsManager.getWorkspace());
        m_ProjectLoader = new CaseProjectLoader(m_ProjectFactory, new ProjectWhitelist(PSEResource.getInstance()));


        GrainViewFactory<GpromsOutputEntity> govf =
            new GpromsOutputView.Factory();
        GrainViewFactory<VariableResultsEntity> vrvf =
            new VariableResultsView.Factory();
        ProcessUnitViewFactory puvf = new ProcessUnitViewFactory();
        StreamTableResTemplateViewFactory strvf = new StreamTableResTemplateViewFactory();

        gvm.addViewFactory(CaseProject.class,
                new PropertiesViewFactory<CaseProject>());
        gvm.addViewFactory(TrajectoryGroup.class,
                new PropertiesViewFactory<TrajectoryGroup>());
        gvm.addViewFactory(GpromsOutputEntity.class, govf);
        gvm.addViewFactory(VariableResultsEntity.class, vrvf);

        gvm.addViewFactory(ProcessUnit.class, puvf);
        gvm.addViewFactory(StreamTableResTemplate.class, strvf);

        s.addAllowedProject(CaseProject.class);

        // Collect the actions in a list, then create the array
        ArrayList<Action> actions = new ArrayList<Action>();
        // The protection action is added first and only when enabled, so the size of the action
        // array and the position of each action vary with this setting.
        if (this.isProjectProtectionEnabled())
        {
            actions.add(new ProjectProtectionAction(
                    ServiceLocator.get(GrainViewManager.class)));
        }
        actions.add(CreateGpromsProjectAction.getInstance());
        actions.add(new ToolsExportAction());
        actions.add(new InterruptAction());
        actions.add(ReleaseLicenceAction.instance());
        actions.add(new ViewSourceModelAsAction());
        actions.add(new ViewDiagnosticsConsoleAction());
        actions.add(new ActivitiesRunAgainAction());
        actions.add(new ActivitiesDropListAction());
        actions.add(new GoToDeclarationAction());
        // getActions returns this same array, so every caller shares one instance.
        m_Actions = actions.toArray(new Action[actions.size()]);
    }

    /**
     * Get the one and only instance of CaseProjectKit
     * @return the instance
     */
    public static CaseProjectKit getInstance()
    {
        return s_Instance;
    }


    @Override
    public Project createNewTemplateBasedProject() throws ProjectCreationException
    {
        // Case projects are only created from an activity run or by name, never from a template.
        throw new UnsupportedOperationException();
    }

    /**
     * Convenience method to add a case project, usually creating the case name.
     * If a case project is created, then add it to the Session
     * @param grain the non-null activity entity.
     * @param previousRunSettings settings of the most recent run of the
     * activity or null to base the case settings on the previous case
     * settings.
     * @param showSettings true if the case settings dialog is to be shown before creating the project
     * @return the new project or null if there was a problem or the user cancelled.
     * @throws ProjectCreationException if there was a problem creating the
     * case project.
     */
    public Project addNewProject(ActivityEntity grain,
            final CaseSettings previousRunSettings, boolean showSettings)
                throws ProjectCreationException
    {
        // A null result means the user cancelled or a pre-check failed, and nothing is added to
        // the session.
        final Project p = createNewProject(grain, previousRunSettings, showSettings);
        if (p != null)
        {
            // Runs on the event thread and waits for it, so the project is already in the session
            // when it is returned. Modified tracking is enabled before the project is marked, so
            // the new unsaved case shows as modified.
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
                public void run()
                {
                    ServiceLocator.get(Session.class).add(p);
                    p.enableModified(true);
                    p.setModified();
                }
            });
        }
        return p;
    }


    /**
     * Create a case project without staring the execution and associated
     * information.
     *
     * @param name The name of the case name
     * @return a case project.
     * @throws ProjectCreationException if there was a problem creating the
     * case project.
     */
    @Override
    public CaseProject createNewProject(String name)
            throws ProjectCreationException
    {
        return m_ProjectFactory.createNewProject(name);
    }

    /**
     * Create a new case project for the activity.
     * <p>
     * Also create the objects needed to start the execution of the activity
     * and start the execution.
     * @param activity the non-null activity entity.
     * @param previousRunSettings settings of the most recent run of the
     * activity.
     * @param showSettings true if the case settings dialog is to be shown before creating the project
     * @return the new project or null if there was a problem or the user cancelled.
     * @throws ProjectCreationException if there was a problem creating the
     * case project.
     */
    private CaseProject
    	createNewProject(ActivityEntity activity, CaseSettings previousRunSettings, final boolean showSettings) throws ProjectCreationException
    {
        // The default name changes only once per second, so two cases of the same activity started
        // within one second get the same name unless the user renames one.
        String caseName = createCaseName(activity.getName());

        CaseProject p = null;
        KernelProcess kernel = null;
        boolean startingExecution = false;
        List<Grain> entityList;

        // Pre-checks before prompting the user

    	try
    	{
    		// Export Problems are thrown before licensing problems
    	    // This list will be used later, and also before case settings panel to check export problems
    		entityList = checkAndGetRequiredEntitiesWithWaitCursor(activity);
    	}
    	catch (ExportException e)
    	{
            // Export problems are reported before any kernel or licence is requested, so a failing
            // export never waits for a licence.
            ProjectCreationException pce = new ProjectCreationException(e.getMessage(), e);
            pce.setProjectName(caseName);
            throw pce;
    	}

    	// Now we'll be using the cursor and may be prompting the user

        if (showSettings)
        {
            // The wait cursor is shown only when a dialog may follow, and it is reset in the
            // finally block under the same condition.
            setCursorLater(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // From here on, a ProjectCreationException removes any case already created from the
        // workspace. The finally block releases the kernel unless it has been handed to execution.
        try
        {
            // Request kernel.

            try
			{
            	// Set up the request to show the dialog if the kernel is not available
                CancelableKernelRequest kernelRequest =
					new CancelableKernelRequest((KernelManager) ServiceLocator.get(KernelManager.class));
				// The working dialog lets the user cancel while waiting for a licence. A null
				// kernel means the request was cancelled; nothing was acquired, so the finally
				// block releases nothing.
				kernelRequest.configureWorkingDialog(
					(Component)ServiceLocator.get(AbstractMainFrame.class),
					((ProductIdentity) ServiceLocator.get(ProductIdentity.class)).getProductName(),
					"Waiting for " +
					((ProductIdentity) ServiceLocator.get(ProductIdentity.class)).getProductName() +
					" license...");

				// Get the kernel
				kernel = kernelRequest.requestKernel();

				// Null here means the kernel request was cancelled
				if (kernel == null)
					return null;
			}
            catch (KernelException ex)
            {
                // License server problem. Note there's no file location to add
                // as it's not based on a particular file
                throw new ProjectCreationException(ex.getMessage(), ex);
            }

            // Prepare the case settings with valid defaults
            CaseSettings settings = null;
            try
            {
                // When previousRunSettings is null, the settings come from the last used values
                // and the process definition.
                CaseSettingsConfigurator configurator = new CaseSettingsConfigurator(activity, caseName, previousRunSettings);
                settings = configurator.configure();
			}
			catch (ParseFailedException ex)
			{
				throw new ProjectCreationException(ex.getMessage(), ex);
			}

            if (showSettings)
            {
                // A cancelled dialog returns null while startingExecution is still false, so the
                // finally block releases the kernel.
                if (!showSettingsDialogOnAWT(settings))
                {
                    // User cancelled
                    return null;
                }
            }
            else
            {
                try
                {
                    // A half-second pause when no dialog is shown. An interruption is swallowed,
                    // and because sleep clears the interrupt status, it is lost to the caller.
                    Thread.sleep(500);
                }
                catch(InterruptedException ie)
                {
                    //Ignore
                }
            }

            // The name of the case may have changed (due to the user renaming it)
            caseName = settings.caseName();

            // Only earlier cases with the same activity name and type are closed, and only those
            // whose driver is released or releasable. Running cases are kept.
            if (settings.isDeletingPreviousCases())
            {
                deleteCases(activity.getName(), activity.getActivityType());
            }

            // Save the GPROMS projects if required.
            if (GpromsPreferences.getSaveBeforeRun())
            {
            	// Cancelling the save aborts the run before any case project exists; the kernel is
            	// still released in the finally block.
            	if (!saveAllGpromsProjects())
            	{
            		// User cancelled
            		return null;
            	}
            }
            // From here, p is non-null, so any later ProjectCreationException removes this case
            // from the workspace by name.
            p = createNewProject(caseName);
            // Set before starting, because the kernel now belongs to the execution driver and the
            // finally block must no longer release it.
            startingExecution = true;
            try
            {
                // The helper controls the process driver
                ActivityExecutionHelper driverHelper =
                	new ActivityExecutionHelper(p, settings, activity, entityList, kernel);
                // Blocks until the driver has been built and started on the event thread. An
                // ActivityExecutionException raised there comes back here.
                driverHelper.startExecutionInEDT();
            }
            catch (ActivityExecutionException e)
            {
                throw new ProjectCreationException(e.getMessage(), e);
            }
        }
        catch (ProjectCreationException ex)
        {
            if (p != null)
            {
                try
                {
                    // A case that is already absent from the workspace is only logged, so the
                    // original exception still propagates.
                    this.getWorkspace().RemoveProjectByName(p.getName());
                }
                catch (ObjectNotFoundException ex2)
                {
                    Debug.caught(ex2);
                }
            }
            // Uses the possibly user-renamed name, so the exception names the case the user chose.
            ex.setProjectName(caseName);
            throw ex; // allow the caller to add the filename
        }
        finally
        {
            // Be certain to always release the kernel in case it was acquired... unless execution is about to start...
        	// there is a danger here that the kernel wont be released if there is an exception (for example OufOfMemory) between finishing the
        	// project open and entering the ActivityExecutionDriver.run method. In that case things will hang anyway
            if (kernel != null && !startingExecution)
            {
            	ServiceLocator.get(KernelManager.class).releaseKernel(kernel, null);
            }

            if (showSettings)
            {
                setCursorLater(Cursor.getDefaultCursor());
            }
        }

        return p;
    }

    /**
     * Runs the dialog on the event thread and waits for it. The cursor is reset first so the wait
     * cursor set earlier does not stay up while the user edits settings. Returns false when the
     * user cancels.
     */
    private static boolean showSettingsDialogOnAWT(final CaseSettings settings)
    {
        final AtomicBoolean result = new AtomicBoolean(false);
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            public void run()
            {
                ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getDefaultCursor());
                result.set(CaseSettingsView.showDialog(settings));
            }
        });
        return result.get();
    }

    /**
     * Cursor changes are made on the event thread. This does not wait, so the change may land
     * after the caller has moved on.
     */
    private static void setCursorLater(final Cursor cursor)
    {
        PSESwingUtilities.invokeLaterIfNotOnEdt (new Runnable() {
            public void run()
            {
                ServiceLocator.get(AbstractMainFrame.class).setCursor(cursor);
            }
        });
    }

    /**
     * The cursor is only touched when called on the event thread. Off it, the checks run with the
     * cursor unchanged. The default cursor is restored even when an ExportException is thrown.
     */
    private List<Grain> checkAndGetRequiredEntitiesWithWaitCursor(ActivityEntity ae) throws ExportException
    {
        if(SwingUtilities.isEventDispatchThread())
        {
            ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        try
        {
        	// Export Problems
        	return checkAndGetRequiredEntities(ae);
		}
        finally
        {
            if(SwingUtilities.isEventDispatchThread())
            {
                ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * The export list is copied so that inserting the activity does not alter the project's own
     * list.
     */
    private List<Grain> checkAndGetRequiredEntities(ActivityEntity ae) throws ExportException
    {
        // Get the list of entities needed by the execution
    	List<Grain> entityList = new ArrayList<Grain>(ae.getProject().getExportList(ae, ae.getActivityType()));

    	// Make sure the activity entity is always in the list, first if it was missing
        if (!entityList.contains(ae))
        {
            // A missing activity goes first. An activity already in the list keeps its position.
            entityList.add(0, ae);
        }

        return entityList;
    }

    /**
     * Get the current gPROMS kernel's workspace.
     * @return the current gPROMS kernel's workspace
     */
    public IWorkspace getWorkspace()
    {
        return ServiceLocator.get(ObjectServerManager.class).getWorkspace();
    }

    /**
     * Get the actions of this kit.
     * @return the non-null actions of this kit.
     */
    @Override
    public Action[] getActions()
    {
        return m_Actions;
    }

    /**
     * Return the non-null name of the kit.
     * @return "casekit"
     */
    @Override
    public String getKitName()
    {
        return "casekit";
    }

    /**
     * Produces processName, an underscore, the eight-digit date, an underscore and the six-digit
     * 24-hour time in the default time zone, for example "Proc_20240101_093005" in that form.
     */
    private  static String createCaseName(String processName)
    {
        // The case names are
        // <processName>_yyyyMMdd_HHmmss
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date currentTime = new Date();
        String dateString = formatter.format(currentTime);
        return processName + "_" + dateString;
    }

    /**
     * Each releasable case is closed separately in the background, so this returns before the
     * closes finish.
     */
    private static void deleteCases(final String activityName, final ActivityType activityType)
    {
        List<CaseProject> caseList = getCasesOfNameAndType(activityName, activityType);
        for (CaseProject cp: caseList)
        {
            // Only close cases that are not running, and close them in the background.
            if (cp.getExecutionDriver().isReleasedOrReleasable())
            {
                ProjectCloseAction.closeInBackground(Collections.singletonList(cp));
            }
        }
    }

    private static List<CaseProject> getCasesOfNameAndType(String name, ActivityType type)
    {
        List<CaseProject> caseList = new ArrayList<CaseProject>();
        List<CaseProject> allCases =
            ServiceLocator.get(Session.class).getMatchingChildren(
                    CaseProject.class);
        for (CaseProject cp: allCases)
        {
            // Matches the activity name exactly (case-sensitive) and the identical activity type.
            if ((cp.getActivityName().equals(name)) &&
                    (cp.getActivityType() == type))
            {
                caseList.add(cp);
            }
        }
        return caseList;
    }

    /**
     * Returns false only when the save operation reports false. An IOException is logged and
     * treated as success so the run still goes ahead.
     */
    private boolean saveAllGpromsProjects()
    {
        List<GpromsProject> projects = ServiceLocator.get(Session.class).getMatchingChildren(GpromsProject.class);
		try
		{
			if (ProjectSaveOperation.save(projects))
	        {
				return true;
	        }
	        return false;
		}
		catch (IOException ex)
		{
            Debug.caught(ex);
            // The user can handle it from here.
            return true;
		}
    }

    @Override
    public void initialise() throws ProjectKitInitialisationException
    {
        Session session = ServiceLocator.get(Session.class);
        // Registers the loader so the session can open persisted case projects through this kit.
        session.addProjectLoader(m_ProjectLoader);
    }


    /**
     * Helper class to drive the process of starting the gPROMS process and
     * checking the process.
     */
    private static class ActivityExecutionHelper implements IActivityExecutionListener
    {
        private final ActivityEntity m_ActivityEntity;
        private final CaseProject m_CaseProject;
        private final KernelProcess m_KernelProcess;
        private final List<Grain> m_EntityList;
        private final CaseSettings m_ExecutionSettings;

        private ActivityExecutionDriver m_Driver;  // Set later

        /**
         * Constructor
         */
        private ActivityExecutionHelper(
                        CaseProject caseProject,
                        CaseSettings executionSettings,
                        ActivityEntity activityEntity,
                        List<Grain> entityList,
                        KernelProcess kernelProcess
                        )
        {
            super();
            m_ActivityEntity = activityEntity;
            m_CaseProject = caseProject;
            m_KernelProcess = kernelProcess;
            m_EntityList = entityList;
            m_ExecutionSettings = executionSettings;
        }

        private void startExecutionInEDT() throws ActivityExecutionException
        {
            PSESwingUtilities.invokeAndCheckNoInterrupted(new CheckedRunnable<ActivityExecutionException> (ActivityExecutionException.class) {

                public void runChecked() throws ActivityExecutionException
                {
                    IActivityExecutionDialogProvider dialogProvider =
                        new IMEActivityExecutionDialogProvider(m_CaseProject);

                    // Assigned on the event thread before the listener is added, so the state
                    // callbacks can use m_Driver.
                    m_Driver =
                        new ActivityExecutionDriver(
                                m_CaseProject,
                                m_ExecutionSettings,
                                m_ActivityEntity,
                                m_EntityList,
                                m_KernelProcess,
                                dialogProvider,
                                new ExportHelper(),
                                new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(null)),
                                Debug.getRemoteLogger()
                                );
                    // The listener is added before start so that no state change from starting is
                    // missed.
                    m_Driver.addListener(ActivityExecutionHelper.this);

                    m_Driver.start();
                }
            });
        }

        /**
         * Remove the listener when the driver is released to break the links
         * and allow GC.
         * {@inheritDoc}
         */
        public void onExecutionStateChanged(ActivityExecutionState oldState,
                ActivityExecutionState newState)
        {
            // Removing this listener on RELEASED drops the driver's reference to the helper, which
            // holds the kernel, project and entity list.
            if (ActivityExecutionState.RELEASED == newState)
            {
                m_Driver.removeListener(this);
            }
        }


        public void onExecutionImportedFileEntity(FileEntity fe, boolean doOpen)
        {
            assert fe != null;
            // This is called on EDT
            assert SwingUtilities.isEventDispatchThread();

            // Close the view if it was open to make sure we don't have stale data
            boolean wasOpen = ServiceLocator.get(GrainViewManager.class).getOpenView(fe) != null;
            ServiceLocator.get(GrainViewManager.class).closeView(fe, true /* require preference check*/);
            if (wasOpen || doOpen)
            {
                ServiceLocator.get(GrainViewManager.class).showView(fe);
            }
        }
    }

}
