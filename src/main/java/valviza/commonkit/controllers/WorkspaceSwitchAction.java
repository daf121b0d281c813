/*
 * Provides one shared action that lets the user choose a workspace and switch to it. Invoked from
 * the GUI, it first offers to save changes, then returns to the event thread to prompt and queues
 * the switch as a background task. Startup code instead calls promptAndSwitchNow_ExitIfCancelled,
 * which prompts and switches on the calling thread. Both paths build the switch task from the
 * dialog result in prompt.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Preconditions;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;

import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;

/**
 * Action to prompt and switch to a different workspace.
 */
public class WorkspaceSwitchAction extends AbstractResourceInitialisedAction
{
    /**
     * Created eagerly and exposed only through getInstance, since the constructor is private.
     */
    private static final WorkspaceSwitchAction s_Instance =
            new WorkspaceSwitchAction();

    public static WorkspaceSwitchAction getInstance()
    {
        return s_Instance;
    }

    /**
     * Instantiates a <code>WorkspaceSwitchAction</code>.
     */
    private WorkspaceSwitchAction()
    {
        super("workspaceSwitch");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Runnable interactiveSwitchRunner = new Runnable()
        {
            @Override
            public void run()
            {
                // The completion runnable is called off the event thread after saving, so the
                // prompt is posted back to it; promptAndSwitchInBackground checks that it is on
                // the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        promptAndSwitchInBackground();
                    }
                });
            }
        };
        // The switch runs only if the save prompt is not cancelled and the project save completes.
        WorkspaceController.runOnBackgroundAfterIteractiveSave(
                "Switch Workspace", interactiveSwitchRunner);
    }

    /**
     * Prompts for a new workspace and switches the current workspace on the
     * calling thread.
     *
     * @return false if the prompt was cancelled; true otherwise
     */
    public boolean promptAndSwitchNow_ExitIfCancelled()
        throws IOException
    {
        WorkspaceSwitchTask task = prompt(true);
        if (task == null)
            return false;

        // An IOException from the switch reaches
        // WorkspaceController.promptAndSwitchNow_ExitIfCancelled, which shows the message and
        // prompts again.
        task.doSwitch();
        return true;
    }

    /**
     * Prompts for a new workspace and switches the current workspace.
     */
    private void promptAndSwitchInBackground()
    {
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());

        WorkspaceSwitchTask task = prompt(false);
        if (task != null)
        {
            BackgroundTaskManager.getInstance().addTask(
                    "SwitchWorkspace", task);
        }
    }

    private WorkspaceSwitchTask prompt(boolean exitIfCancelled)
    {
        WorkspaceSwitchDialog.Result action =
                WorkspaceSwitchDialog.showDialog(
                        DialogUtilities.getWindowForComponent(null),
                        WorkspaceController.getRecentWorkspaces(),
                        exitIfCancelled);
        // A null result from the dialog means it was cancelled, so no task is created.
        if (action == null)
            return null;

        WorkspaceSwitchTask task = new WorkspaceSwitchTask(
                action.m_WorkspacePath,
                true);
        // Copies the dialog's create and copy-projects choices onto the task before it runs.
        task.setCreate(action.isCreateAction());
        task.setCopyProjects(action.m_CopyProjects);

        return task;
    }
}
