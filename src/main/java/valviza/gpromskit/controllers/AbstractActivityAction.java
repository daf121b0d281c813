package valviza.gpromskit.controllers;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.casekit.CaseProjectKit;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseSettings;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.views.BugReporter;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gserver.FatalKernelException;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Superclass for all actions related to running activities (runs).
 */
public abstract class AbstractActivityAction extends AbstractActiveGrainAction {


	public AbstractActivityAction(final String s) {
		super(s);
	}




	/**
	 * @param activity	The activity to run.
	 * @param cs		The case settings with which to run it.
	 * @param forceShowSettingsUI
	 * 				    Whether the case settings to be used for the
	 * 					new <code>Case</code> are shown to the user.
	 */
	public static void executeActivitySynch(final ActivityEntity activity,
			final CaseSettings cs, final boolean forceShowSettingsUI) {
		try {
			final CaseProject p = (CaseProject) CaseProjectKit.getInstance().addNewProject(
					activity, cs, forceShowSettingsUI);
			// A null project means no case was created. No view is shown and no run record is
			// added.
			if (p != null) {
				// Showing the view is posted to the event thread. The run record below is added on
				// the calling thread and may be added before the view appears.
				PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
					@Override
					public void run() {
						ServiceLocator.get(GrainViewManager.class).showView(p.getExecutionOutput());
					}
				});

				//register the activity record
				GpromsProjectKit.getRunRegistrarInstance().addRunRecord(p, activity);
			}
		} catch (ProjectCreationException ex) {
			Debug.caught(ex);
			// Only failures caused by FatalKernelException can lead to the error-report prompt.
			if (ex.getCause() instanceof FatalKernelException) {
				handleKernelError(activity, ex);
			} else {
				reportError(activity, ex);
			}
		}
	}






	private static void reportError(final ActivityEntity activity,
			final ProjectCreationException ex) {
		// Blocks the caller until the user dismisses the message.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				PSEOptionPane.showMessageDialog(
						DialogUtilities.getWindowForComponent(null),"Cannot create Case '"+
								ex.getProjectName() + "'.\n" +
								ex.getMessage(),activity.getActivityType().toNoun(),
								JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Displays the given exception in a message box and, if no remote logger
	 * is set, gives the user the option to send the error report.
	 */
	private static void handleKernelError(final ActivityEntity activity,
			final ProjectCreationException ex) {
		// With a remote logger set, kernel errors get the plain error dialog and no offer to send
		// a report.
		if (Debug.getRemoteLogger() == null) {
			handleKernelError(activity.getActivityType().toNoun(), "Cannot create Case '" +
					ex.getProjectName() + "'.\n" +
					ex.getMessage(), activity.getActivityType(), ex);
		} else {
			reportError(activity, ex);
		}
	}

	/**
	 * Displays the given error message and gives the user the option to send
	 * the error report.
	 */
	private static void handleKernelError(final String title, final String msg,
			final ActivityType act, final Exception ex) {
		// Unlike reportError, this does not wait for the dialog, so the caller continues at once.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int option = PSEOptionPane.showConfirmDialog(
						DialogUtilities.getWindowForComponent(null),
						msg + "\n\nDo you want to send an error report?",
						title,JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE);
				if (option == JOptionPane.YES_OPTION) {
					ServiceLocator.get(BugReporter.class).reportKernelError(
							"An error occurred while attempting to run a " +
							act.toNoun(), ex);
				}
			}
		});
	}


	/**
	 * Executes the supplied activity.
	 * <p>
	 * Caveat: this method is run asynchronously in the background so no
	 * guarantees are given as to when the activity will be executed.
	 */
	public static void executeActivity(final ActivityEntity activity,
			final CaseSettings previousRunSettings,
			final boolean showCaseSettings) {


		final String title = "Execute activity";
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Open views of this project and referenced projects are synced before the
				// activity is parsed.
				ServiceLocator.get(GrainViewManager.class).syncDocsForOpenViewsOfGivenAndReferencedProjects(activity.getProject());

				// Parsing runs on the event thread, and the background task waits for it before
				// creating the case.
				PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
					@Override
					public void run() {
						activity.parse(false);
					}
				});

				AbstractActivityAction.executeActivitySynch(activity, previousRunSettings, showCaseSettings);
			}
		};
		// Runs on the background task queue, so this method returns before the activity starts.
		BackgroundTaskManager.getInstance().addTask(title, task);
	}
}
