/*
 * Toggles model protection on the active gPROMS project or case. The action's label and enabled
 * state follow the active grain through grainChanged, and through a listener for read-only and
 * protection events. actionPerformed first makes the user save a modified project. It then either
 * shows the protect dialog and queues protect as a background task, or shows the unprotect dialog,
 * closes views, releases licence features and queues unprotect. The dialog factory can be swapped
 * through setDialogFactory for tests.
 */
package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.controllers.ProjectSaveOperation;
import valviza.commonkit.modelprotection.IProtectProjectDialogModel;
import valviza.commonkit.modelprotection.ProtectProjectDialogController;
import valviza.commonkit.modelprotection.ProtectProjectDialogFactory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ClosedProject;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.views.UnprotectCaseDialog;
import valviza.gpromskit.views.UnprotectProjectDialog;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HideableAction;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Implements an action to allow a user to protect a gPROMS project before distribution.
 */
public class ProjectProtectionAction extends AbstractActiveGrainAction implements HideableAction {
    /**
     * These resource labels are swapped into the registered "protectProject" action by
     * updateLabel, so the menu text matches the project's protection state.
     */
    private final static String PROTECT_PROJECT_LABEL =
        PSEResource.getInstance().getString("protectProjectLabel");

    private final static String UNPROTECT_PROJECT_LABEL =
        PSEResource.getInstance().getString("unprotectProjectLabel");

    private final static String UNPROTECT_CASE_LABEL =
        PSEResource.getInstance().getString("unprotectCaseLabel");

    /**
     * Used both as the save-prompt title for an unprotected GpromsProject and as the prefix of the
     * protect dialog title.
     */
    private final static String DIALOG_TITLE = "Protect Project";

    /**
     * Not final so that setDialogFactory can replace it before protect runs.
     */
    private ProtectProjectDialogFactory m_DialogFactory;
    private final GrainViewManager m_ViewMgr;

    /**
     * Initialise the action.
     *
     * @param viewMgr Dependency to the view manager.
     */
    public ProjectProtectionAction(GrainViewManager viewMgr) {
        // The same key is looked up in ActionRegister by updateLabel.
        super("protectProject");
        // Without this listener, the label and enabled state would only refresh when the active
        // grain changes, not when the same grain is protected, unprotected or made read-only.
        setGrainListener(new GrainAdapter() {
            public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt) {
                updateState(evt.getGrain());
            }

            public void grainProtectionStateChange(GrainProtectionEvent evt) {
                updateState(evt.getGrain());
            }
        });

        m_DialogFactory = new ProtectProjectDialogFactory();
        m_ViewMgr = viewMgr;
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Only the first active grain is used; hideFromMenu hides the action unless exactly one
        // grain is active, and updateState disables it unless that grain is an open project.
        Grain grain = ((SessionView)ServiceLocator.get(SessionView.class)).getActiveGrains().first();

        AbstractGpromsProject project = (AbstractGpromsProject)grain;
        boolean isProtected = project.isProtected();

        // Save the project in the first instance, if it is modified. if no, the user must back
        // out and make changes manually or nothing can be done.
        if (project.isModified()) {
            // The title is worked out before prompting; an unprotected CaseProject would make
            // getDialogTitle throw, but updateState keeps the action disabled in that case.
            String title = getDialogTitle(project, isProtected);
            String msg = "Changes have been made to '" + project.getName() + "'. " +
            "You must save this project before proceeding.";

            JButton[] buttons = DialogUtilities.createButtons(new String[] {"&Save", "Cancel"});

            int choice = PSEOptionPane.showOptionDialog(
                DialogUtilities.getWindowForComponent(null), msg, title,
                JOptionPane.YES_NO_CANCEL_OPTION, null, buttons, buttons[0]);

            // Index 0 is the Save button, so Cancel or closing the dialog ends the action with the
            // project untouched.
            if (choice != 0) {
                // User abandoned the operation
                return;
            }

            try {
                // Abort if the save did not complete
                if (!ProjectSaveOperation.save(project)) {
                    return;
                }
            } catch (IOException ex) {
                // A failed save shows the exception message under the same title and stops, so
                // protection is never changed on an unsaved project.
                PSEOptionPane.showMessageDialog(
                    DialogUtilities.getWindowForComponent(null), ex.getMessage(),
                    title, JOptionPane.ERROR_MESSAGE);

                return;
            }
        }

        // isProtected was read before saving. An unprotected project here can only be a
        // GpromsProject, because a case is enabled only while protected; that is why the cast
        // below holds.
        if (isProtected) {
            unprotect(project);
        } else {
            protect((GpromsProject)project);
        }
    }

    /**
     * Specify the dialog factory to be used when showing the protect project dialog.
     *
     * @param factory A dialog factory.
     */
    @VisibleForTesting
    void setDialogFactory(ProtectProjectDialogFactory factory) {
        m_DialogFactory = factory;
    }

    /**
     * For example, a protected GpromsProject gives "Unprotect Project", an unprotected one gives
     * "Protect Project", and a protected CaseProject gives "Unprotect Case"; any other combination
     * throws.
     */
    private static String getDialogTitle(Project project, boolean isProtected) {
        if (project instanceof GpromsProject) {
            if (isProtected) {
                return "Unprotect Project";
            } else {
                return DIALOG_TITLE;
            }
        } else if (project instanceof CaseProject && isProtected) {
            return "Unprotect Case";
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sets up and initiates protection of a project.
     *
     * @param project a project to protect
     */
    @VisibleForTesting
    void protect(GpromsProject project) {
        // Calling this on an already protected project is rejected rather than protecting it
        // twice.
        if (project.isProtected()) {
            throw new IllegalArgumentException();
        }

        // Display a dialog asking the user for the protection details
        ProtectProjectDialogController controller = m_DialogFactory.create(
            "Protect Project: " + project.getName(), DialogUtilities.getWindowForComponent(null));

        // The view must be initialised before it is shown; showView returns false when the user
        // cancels.
        controller.initView();

        // Return if user cancelled
        if (!controller.showView()) {
            return;
        }

        // Views are closed only after the user confirms. The licence feature is passed as an empty
        // string when the dialog says none is required.
        IProtectProjectDialogModel model = controller.getModel();

        // Shut down any open views of the project
        m_ViewMgr.closeAllViews(project);

        // Fetch the protection details
        final String licenseFeature =
            model.isRequireLicenseFeature() ? model.getLicenseFeature() : "";

        final String password = model.getPassword();

        protectInBackground(project, password, licenseFeature);
    }

    /**
     * Protect the given project in the background.
     */
    @VisibleForTesting
    void protectInBackground(final GpromsProject project, final String password,
                             final String featureName) {
        // The password and feature name are captured as finals so the queued task can pass them to
        // project.protect later.
        BackgroundTaskManager.getInstance().addTaskForEDT("protect project", new Runnable() {
            public void run() {
                    project.protect(password, featureName);
            }
        });
    }

    /**
     * When the dialog returns false, for a wrong password or a cancel, nothing else happens.
     */
    private void unprotect(AbstractGpromsProject project) {
        // Prompt user for password (if required) and confirm removal of protection
        if (showUnprotectDialog(project)) {
            closeViewsCheckLicensesAndUnprotectInBackground(project);
        }
    }

    /**
     * Any project that is not a GpromsProject is treated as a CaseProject; another subtype would
     * fail the cast.
     */
    private boolean showUnprotectDialog(AbstractGpromsProject project) {
        if (project instanceof GpromsProject) {
            return showUnprotectDialog((GpromsProject)project);
        } else {
            return showUnprotectDialog((CaseProject)project);
        }
    }

    private boolean showUnprotectDialog(GpromsProject project) {
        return UnprotectProjectDialog
            .showDialog(DialogUtilities.getWindowForComponent(null), project);
    }

    private boolean showUnprotectDialog(CaseProject project) {
        return UnprotectCaseDialog.showDialog(
            DialogUtilities.getWindowForComponent(null), project);
    }

    /**
     * Order matters: views close first, then the features used by the protection are released,
     * then the unprotect task is queued.
     */
    private void closeViewsCheckLicensesAndUnprotectInBackground(AbstractGpromsProject project) {
        // Shut down any open views of the project
        m_ViewMgr.closeAllViews(project);

        // Release the license features required by the model protection
        IAuthorizationService authService =
            (IAuthorizationService)ServiceLocator.get(IAuthorizationService.class);
        authService.releaseFeatureSet(project.getFeatureNamesRequiredByModelProtection());

        unprotectInBackground(project);
    }

    /**
     * The background task blocks in invokeAndWait until project.unprotect has run on the Swing
     * thread. An interruption while waiting is rethrown unchecked.
     */
    private void unprotectInBackground(final AbstractGpromsProject project) {
        Runnable unprotectTask = new Runnable() {
            public void run() {
                try {
                    // Run the unprotection on the EDT
                   PSESwingUtilities.invokeAndWait(new Runnable() {
                       public void run() {
                           project.unprotect();
                       }
                   });
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };

        BackgroundTaskManager.getInstance().addTask("unprotect project", unprotectTask);
    }

    /**
     * Update action status to be consistent with the currently-active grain.
     */
    @Override
    protected void grainChanged(Grain g) {
        updateState(g);
    }

    /**
     * For example, a protected, writable GpromsProject gets the unprotect-project label and is
     * enabled. An unprotected CaseProject is disabled. A ClosedProject or non-project grain is
     * disabled and keeps its old label.
     */
    private void updateState(Grain g) {
        if (g instanceof AbstractGpromsProject && !(g instanceof ClosedProject)) {
            AbstractGpromsProject project = (AbstractGpromsProject)g;
            if (g instanceof GpromsProject) {
                if (project.isProtected()) {
                    updateLabel(UNPROTECT_PROJECT_LABEL);
                } else {
                    updateLabel(PROTECT_PROJECT_LABEL);
                }

                setEnabled(!project.isSystemReadOnly());
            } else if (g instanceof CaseProject) {
                updateLabel(UNPROTECT_CASE_LABEL);
                setEnabled(!project.isSystemReadOnly() && project.isProtected());
            } else {
                // Any other open AbstractGpromsProject subtype is treated as a programming error.
                throw new IllegalStateException("Unexpected project type.");
            }
        } else {
            setEnabled(false);
        }
    }

    /**
     * The label goes on the action registered under "protectProject", not on this object's own
     * NAME, and is skipped if none is registered.
     */
    private void updateLabel(String newLabel) {
        Action wrapper =
            ((ActionRegister) ServiceLocator.get(ActionRegister.class)).get("protectProject");

        if (wrapper != null) {
            wrapper.putValue(Action.NAME, newLabel);
        }
    }

    /**
     * The action is hidden when no grain or more than one grain is active.
     */
    public boolean hideFromMenu() {
        SessionView sessionView = (SessionView)ServiceLocator.get(SessionView.class);
        return sessionView.getActiveGrains().count() != 1;
    }
}
