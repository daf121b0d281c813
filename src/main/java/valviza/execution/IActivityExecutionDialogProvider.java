package valviza.execution;

import java.awt.Component;
import java.io.File;

import valviza.gpromskit.models.ActivityType;
import valviza.util.gui.NameValueTableModel;

/**
 * This interface allows displaying various dialogs which are usually shown during the
 * execution of Activities.
 * 
 */
public interface IActivityExecutionDialogProvider {

    /**
     * Error dialog with a default title.
     */
    void showErrorDialog(String message);

    void showErrorDialog(String title, String message);

    /**
     * The overloads differ only in what backs the bug report: a log file here, an exception in the
     * next one.
     */
    void showErrorDialogWithBugReporterOption(String message, File log);

    void showErrorDialogWithBugReporterOption(String message, Exception exc);

    String showInputDialog(String title, String message, int messageType);

    boolean showTableInputDialog(String title, NameValueTableModel model);

    /**
     * Displays an explanation for failure of an Activity to execute
     */
    void showActivityFailureDialog(ActivityType activityType);

    /**
     * Display an explanation for syntax errors in an Activity
     */
    void showSyntaxErrorDialog(ActivityType activityType);

    String getDefaultTitleForDialogs();

    Component getParentForDialogs();
}
