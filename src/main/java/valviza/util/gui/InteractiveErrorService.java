/*
 * Logs each error through the parent service, then shows a modal three-button error dialog on the
 * Swing event thread offering exit, report or continue. Only one dialog is open at a time:
 * m_DialogOfDoomDisplayed, guarded by this object's monitor, is set before the dialog is scheduled
 * and cleared after it closes, which wakes any waiting threads. A non-UI thread that hits an error
 * while a dialog is open blocks until it closes, while an error on the event thread is only
 * logged. Choosing exit ends the JVM with status 1, and choosing report hands the message and
 * throwable to the registered bug handlers.
 */
package valviza.util.gui;

import java.awt.Component;
import java.util.ArrayList;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.SwingUtilities;

import valviza.util.BugHandler;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.LoggingErrorService;
import valviza.util.StringUtils;
import valviza.util.ThrowableUtilities;
import valviza.util.sys.SystemUtils;

/**
 * An error implementation that displays error messages in a dialog box and attempts to notify the
 * user where an error has occurred.
 */
public class InteractiveErrorService extends LoggingErrorService {

	private String m_ApplicationName;

	/**
	 * Set in waitUntilDialogCanBeDisplayed and cleared in notifyThatDialogCanBeDisplayed; read and
	 * written only while holding this object's monitor.
	 */
	@GuardedBy("this")
	private boolean m_DialogOfDoomDisplayed = false;

	/**
	 * Handlers are called on the event thread, in the order they were added, when the user picks
	 * Report Error.
	 */
	private ArrayList<BugHandler> m_BugHandlers = new ArrayList<BugHandler>();

	/**
	 * Constructor
	 * 
	 * @param applicationName Name of the app with which the errors are associated.
	 */
	public InteractiveErrorService(String applicationName) {
		super(false);
		m_ApplicationName = applicationName;
	}

	public void addBugHandler(BugHandler handler) {

		m_BugHandlers.add(handler);
	}

	public void removeBugHandler(BugHandler handler) {

		m_BugHandlers.remove(handler);
	}

	@Override
	public void error(String msg, Throwable t) {

		// Logging comes first so the error is recorded even when the dialog is suppressed or
		// delayed.
		super.error(msg, t);
		String title = "Unexpected error";
		String msgPrefix = "An unexpected error occurred.";
		if (t instanceof OutOfMemoryError) {
			title = "Out of memory";
			msgPrefix = getOutOfMemoryMessage();
		}
		// Built from the original throwable, so a null one leaves out the "Caused by" line.
		msg = formatErrorMessageForDialog(msgPrefix, msg, t);
		// Bug handlers always receive a non-null throwable; a fresh one carries the stack of this
		// call.
		t = (null == t ? new Throwable() : t);
		show3ButtonDialogOfDoomInEDT(title, msg, t);
	}

	private String getOutOfMemoryMessage() {

		final String shellSuffix = SystemUtils.IS_OS_WINDOWS ? "bat" : "sh";
		final StringBuilder oomMsg = new StringBuilder()
			.append(m_ApplicationName).append(" has run out of memory. More memory may be ")
			.append("allocated to the user interface by changing the value of ")
			.append("MAX_MEM in gPROMS.").append(shellSuffix).append(" (under gPROMS/bin).\n\n")
			.append("NB: This setting does not affect running simulations or other ")
			.append("activities.");
		return oomMsg.toString();
	}

	private static String formatErrorMessageForDialog(String prefix, String msg, Throwable t) {

		final StringBuilder sb = new StringBuilder();
		sb.append(prefix);

		if (null != msg) {
			sb.append("\n");
			sb.append("  Message given: \"").append(msg).append("\"");
		}

		sb.append("\n");
		sb.append("  Location: ").append(getErrorLocation().toString());

		if (null != t) {
			sb.append("\n");
			sb.append("  Caused by: ").append(t.toString());
		}
		return sb.toString();
	}

	private static StackTraceElement getErrorLocation() {

		return ThrowableUtilities.getStackTraceElement(new Class<?>[]{ErrorService.class,
			InteractiveErrorService.class, LoggingErrorService.class, ThrowableUtilities.class});
	}

	private void show3ButtonDialogOfDoomInEDT(final String title, final String msg, final Throwable t) {

		// May block a non-UI thread; returning false means the error has already been logged and
		// no dialog will be shown.
		if (!waitUntilDialogCanBeDisplayed()) {
			return;
		}

		Runnable runner = new Runnable() {

			@Override
			public void run() {

				try {
					// ATTEMPT_TO_CONTINUE has no case and simply closes the dialog.
					switch (show3ButtonDialogOfDoom(title, msg)) {
						case EXIT_NOW:
							System.exit(1);
							break;
						case REPORT_ERROR:
							reportErrorToHandlers(msg, t);
							break;
					}
				} finally {
					// Releases the dialog slot even if the dialog or a handler throws, so blocked
					// threads are not stranded.
					notifyThatDialogCanBeDisplayed();
				}
			}
		};
		// The calling thread returns as soon as the dialog is queued; the slot stays reserved
		// until the runnable finishes.
		SwingUtilities.invokeLater(runner);
	}

	private synchronized boolean waitUntilDialogCanBeDisplayed() {

		if (!m_DialogOfDoomDisplayed) {
			m_DialogOfDoomDisplayed = true;
			return true;
		}

		// Waiting here would block the very thread that must run the dialog and release the slot.
		if (SwingUtilities.isEventDispatchThread()) {
			// Only one dialog is shown at a time; further errors on the UI thread are just logged.

			Debug.log("3 button dialog of doom not displayed as one is already being shown.");
			return false;
		}

		try {
			//  wait in a non-UI thread until the existing dialog closes.
			//  Can risk deadlock if attempt to wait while in the UI thread.
			wait();
		} catch (InterruptedException ex) {
			// proceed in spite of the interruption.
			Thread.currentThread().interrupt();
		}
		// Reclaims the slot for this caller's dialog after being woken.
		m_DialogOfDoomDisplayed = true;
		return true;
	}

	private synchronized void notifyThatDialogCanBeDisplayed() {

		m_DialogOfDoomDisplayed = false;
		notifyAll();
	}

	private static enum DialogOfDoomButton {

		/**
		 * Declaration order matches the option indices 0, 1 and 2 mapped back in
		 * show3ButtonDialogOfDoom.
		 */
		EXIT_NOW("Exit Now"),
		REPORT_ERROR("Report Error"),
		ATTEMPT_TO_CONTINUE("Attempt to Continue");

		private final String m_ButtonText;

		private DialogOfDoomButton(String buttonText) {
			m_ButtonText = buttonText;
		}

		@Override
		public String toString() {

			return m_ButtonText;
		}
	}

	private DialogOfDoomButton show3ButtonDialogOfDoom(final String title, final String msg) {

		final StringBuilder sb = new StringBuilder();
		sb.append(msg).append("\n\n");
		sb.append(m_ApplicationName);
		sb.append(" cannot safely continue, ");
		sb.append("please save your work and restart as soon as possible.");
		final Component parent = DialogUtilities.getWindowForComponent(null);
		final int option = PSEOptionPane.showOptionDialog(parent, StringUtils.formatText(sb
			.toString(), 100), title, PSEOptionPane.ERROR_MESSAGE, null, new DialogOfDoomButton[]{
				DialogOfDoomButton.EXIT_NOW, DialogOfDoomButton.REPORT_ERROR,
				DialogOfDoomButton.ATTEMPT_TO_CONTINUE}, DialogOfDoomButton.REPORT_ERROR);

		// Any index other than 0 or 1 is treated as continuing.
		switch (option) {
			case 0:
				return DialogOfDoomButton.EXIT_NOW;
			case 1:
				return DialogOfDoomButton.REPORT_ERROR;
			default:
				return DialogOfDoomButton.ATTEMPT_TO_CONTINUE;
		}
	}

	private void reportErrorToHandlers(String msg, Throwable t) {
		for (BugHandler handler : m_BugHandlers) {
			handler.handleError(msg, t);
		}
	}
}
