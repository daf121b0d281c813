package valviza.commonkit.controllers;

import java.io.IOException;

import javax.swing.JOptionPane;

import valviza.commonkit.models.Session;
import valviza.util.Debug;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * The class supporting shutting down the application from the celebrated 'File | Exit'.
 */
public class SessionShutdown {
    private final Session m_Session;

    public SessionShutdown(Session s) {
        m_Session = s;
    }

    /**
     * This exits the application after giving the user a chance to save the projects.
     * We are going about it a rather unusual way of ensuring that the
     * interactive dialog will finish before we start the exit process and wait for any
     * saves to complete before exiting the application
     */
    public void interactiveExit() {
        // Dialog title built from the product name, for example "Exit " followed by that name.
        final String title = "Exit " + ServiceLocator.get(ProductIdentity.class).getProductName();
        // Scheduled to run only after the interactive save prompt. It waits for every project to
        // close before closing the session.
        final Runnable exitTask = new Runnable() {
            public void run() {
                Debug.log("Exiting the application");
                ProjectCloseAction.closeAndWait(m_Session.getProjects());
                m_Session.close();
            }
        };
        // schedule the exit
        WorkspaceController.runOnBackgroundAfterIteractiveSave(title, exitTask);
    }

    /**
     * Performs a forced exit with the default save choice.
     */
    public void controlledForcedExit() {
        // Passes 0 as the save choice.
        forcedExit(0);
    }

    /**
     * Closes the projects with the given save choice and then closes the session,
     * whether or not closing the projects succeeded.
     */
    public void forcedExit(final int saveChoice) {
        // Runs as a background task. The project prompt and close are pushed to the EDT, and this
        // task waits for them before closing the session.
        Runnable task = new Runnable() {

            // Stays false if closing throws an IOException. The session is closed either way.
            private boolean m_CloseOK = false;//default

            public void run() {
                /* Ensure projects are closed and saved, but do this in the EDT */
                PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
                    public void run() {
                        try {
                            m_CloseOK = ProjectCloseAction.promptThenCloseInBackground(m_Session.getProjects(), false, saveChoice);
                        } catch (IOException ex) {
                            final String title = "Close Project";
                            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });

                /* Shutdown the Session, but do this off the EDT since we're doing background tasks... */
                if (m_CloseOK) {
                    // Both branches close the session; only the log message differs.
                    Debug.log("Exiting the application");
                    m_Session.close();
                } else {
                    Debug.log("Forced exiting the application");
                    m_Session.close();
                }
            }
        };
        BackgroundTaskManager.getInstance().addTask("Exit Application", task);
    }
}
