package valviza.casekit;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.BugReporter;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.TableOptionPane;
import valviza.execution.IActivityExecutionDialogProvider;
import valviza.gpromskit.models.ActivityType;
import valviza.util.ServiceLocator;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.PSEOptionPane;

/**
 * @see IActivityExecutionDialogProvider
 */
public class IMEActivityExecutionDialogProvider implements IActivityExecutionDialogProvider {

	/**
	 * The first %s receives the lower-cased activity name and the second the case title, for
	 * example "The estimate 'Case1' did not complete successfully."
	 */
	private static final String ACTIVITY_FAILED_MESSAGE = "The %s '%s' did not complete successfully.\nSee the execution output for details.";
	/**
	 * Keep "Go to execution output" at index 0, because showErrorDialogPointingToExecutionOutput
	 * opens the output only when option 0 is chosen.
	 */
	private static final String[] ACTIVITY_FAILURE_BUTTONS = new String[] { "Go to execution output", "Close" };
	private static final String SYNTAX_ERROR_MESSAGE = "The problem could not be instantiated due to a semantic/syntactic error. See the execution output for details.";

	private CaseProject m_CaseProject;

	public IMEActivityExecutionDialogProvider(CaseProject caseProject) {
		m_CaseProject = caseProject;
	}

	@Override
	public void showErrorDialog(String message) {
		showErrorDialog(getDefaultTitleForDialogs(), message);
	}

	@Override
	public String getDefaultTitleForDialogs() {
		return m_CaseProject.toString();
	}

	@Override
	public void showErrorDialog(String title, String message) {
		PSEOptionPane.showMessageDialog(getParentForDialogs(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void showErrorDialogWithBugReporterOption(String msg, File attachment) {
		if (userWishesToReportError(msg)) {
			ServiceLocator.get(BugReporter.class).reportKernelCrash(msg, attachment);
		}
	}

	private boolean userWishesToReportError(String msg) {
		String[] options = new String[] { "Report error", "Close" };
		// JOptionPane.OK_OPTION is 0, the index of "Report error", so "Close" or dismissing the
		// dialog sends no report.
		return JOptionPane.OK_OPTION == PSEOptionPane.showOptionDialog(
				getParentForDialogs(), msg + "\n\n" + "Would you like to report this error?\n\n", getDefaultTitleForDialogs(),
				JOptionPane.ERROR_MESSAGE, null, options, options[0]);
	}

	@Override
	public void showErrorDialogWithBugReporterOption(String msg, Exception details) {
		if (userWishesToReportError(msg)) {
			ServiceLocator.get(BugReporter.class).reportKernelError(msg, details);
		}
	}

	@Override
	public Component getParentForDialogs() {
		// Dialogs are parented relative to the view of this case's execution output.
		return GrainViewManager.getParentForDialogs(m_CaseProject.getExecutionOutput());
	}

	/**
	 * Shows an input dialog that asks the user for a String.
	 *
	 * The user may cancel the dialog, in which case null is returned.
	 *
	 * @param msg the message telling the user what information is required.
	 * @param defaultValue the initial value in the edit field.
	 * @param maxValueLength the maximum length that the value may take.
	 */
	@Override
	public String showInputDialog(String msg, String defaultValue, int maxValueLength) {
		String value;
		// The prompt repeats while the entry is longer than maxValueLength, and each retry shows
		// defaultValue again. For example, with a limit of 4, "abcde" is asked again. Cancelling
		// returns null and ends the loop.
		do {
			value = PSEOptionPane.showInputDialogWithAbort(
					getParentForDialogs(), msg, getDefaultTitleForDialogs(), JOptionPane.QUESTION_MESSAGE,
					null, null, defaultValue);
		} while (value != null && value.length() > maxValueLength);
		return value;
	}

	/**
	 * Shows a dialog that asks the user for a number of values provided
	 * in a name-value table.
	 *
	 * @param msg the message telling the user what information is required.
	 * @param tm the table of names and values to edit.
	 * @return true if the user confirmed the dialog.
	 */
	@Override
	public boolean showTableInputDialog(String msg, NameValueTableModel tm) {
		// Only result 0 counts as confirmation. The final flag is true only for tables of more
		// than 15 rows, for example 16.
		return JOptionPane.OK_OPTION == TableOptionPane.showDialog(
				getParentForDialogs(), msg, getDefaultTitleForDialogs(),
				TableOptionPane.ButtonSet.OK_ABORT, JOptionPane.PLAIN_MESSAGE, tm, tm.getRowCount() > 15);
	}

	@Override
	public void showActivityFailureDialog(ActivityType activityType) {
		String message = String.format(ACTIVITY_FAILED_MESSAGE, activityType.toName().toLowerCase(), getDefaultTitleForDialogs());
		showErrorDialogPointingToExecutionOutput(activityType, message);
	}

	/**
	 * Shows a dialog with a message dependent on {@code activityType}, the message comes with a button which
	 * displays the console.
	 * @param activityType activity type of message to display
	 * @param message the message to show
	 */
	private void showErrorDialogPointingToExecutionOutput(ActivityType activityType, String message) {
		int chosenOption = PSEOptionPane.showOptionDialog(
				getParentForDialogs(),
				message,
				activityType.toName() + " failed", JOptionPane.ERROR_MESSAGE, null,
				ACTIVITY_FAILURE_BUTTONS, ACTIVITY_FAILURE_BUTTONS[0]);
		// Only option 0 opens the output tab. "Close" or closing the window does nothing further.
		if (chosenOption == 0) {
			// Show the execution output.
			ServiceLocator.get(GrainViewManager.class).showView(m_CaseProject.getExecutionOutput(), GrainTab.OUTPUT);
		}
	}

	@Override
	public void showSyntaxErrorDialog(ActivityType activityType) {
		showErrorDialogPointingToExecutionOutput(activityType, SYNTAX_ERROR_MESSAGE);
	}

}
