/*
 * Carries out a workspace switch as a Runnable. doSwitch first checks that the target can be
 * written, closes the open projects unless a new workspace is being created with copied projects,
 * and then creates or opens the workspace. When the MRU flag is set, it queues adding the file to
 * the recent list. setCreate and setCopyProjects must be called before run. run turns an
 * IOException into a log entry and a fresh prompt on the event thread, showing the exception
 * message.
 */
package valviza.commonkit.controllers;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.Workspace;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.gui.PSESwingUtilities;

public final class WorkspaceSwitchTask implements Runnable
{

    private final File
        m_File;
    private final boolean
        m_MRU;
    private boolean
        m_Create = false;
    private boolean
        m_CopyProjects = false;

    public WorkspaceSwitchTask(final File file, final boolean mru)
    {
        m_File = file;
        m_MRU = mru;
    }

    public void setCreate(final boolean create)
    {
        m_Create = create;
    }

    public void setCopyProjects(final boolean copyProjects)
    {
        m_CopyProjects = copyProjects;
    }

    @Override
    public void run()
    {
        try
        {
            doSwitch();
        }
        catch (final IOException ex)
        {
            Debug.log("Failed to switch workspace", ex);
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WorkspaceController.promptAndSwitchNow_ExitIfCancelled(ex.getMessage());
                    }
                });
        }
    }

    public void doSwitch() throws IOException
    {
        // Fails if the file is missing or read-only.
        checkURL();

        if (m_Create
            && m_CopyProjects)
        {
            // Projects stay open; they are copied into the new workspace.
        }
        else
        {
            ProjectCloseAction.closeInBackground(WorkspaceController.allProjects());
        }

        if (m_Create)
        {
            if (m_CopyProjects)
            {
                createWorkspaceFromSession();
            }
            else
            {
                Workspace.createWorkspaceFromLegacyOrTemplate(m_File);
                WorkspaceController.doOpen(m_File);
            }
        }
        else
        {
            WorkspaceController.doOpen(m_File);
        }

        // The recent-workspace update is posted to the Swing event thread and runs only after
        // doSwitch has returned without an exception.
        if (m_MRU)
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WorkspaceController.addRecentWorkspace(m_File);
                    }
                });
        }
    }

    /**
     * For a create, createNewFile returns false when the file already exists, so an existing
     * target is reported as read-only; a probe file made here is deleted again, so the check
     * leaves no trace.
     */
    private void checkURL() throws IOException
    {
        if (!m_Create && !m_File.exists())
        {
            throw new IOException("File '" + m_File + "' does not exist");
        }

        final boolean existed = m_File.exists();
        final boolean canWrite = m_Create ? m_File.createNewFile() && FileUtilities.canReallyWrite(m_File) : m_File
            .canWrite();
        if (!canWrite)
        {
            throw new IOException("File is read-only: " + m_File);
        }
        if (!existed)
        {
            m_File.delete();
        }
    }

    /**
     * Writes the template, reads it into the shared Workspace, then stores the still-open projects
     * into it; unlike the other branches it does not call doOpen, and it only schedules the title
     * update.
     */
    private void createWorkspaceFromSession() throws IOException
    {
        Workspace.createWorkspaceFromTemplate(m_File);
        Workspace.getInstance().readWorkspace(m_File);
        Workspace.getInstance().writeWorkspace(WorkspaceController.allProjects());
        WorkspaceController.fireTitleChangeLater(m_File);
    }
}
