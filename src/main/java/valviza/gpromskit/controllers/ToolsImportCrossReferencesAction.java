/*
 * Copies into the active project the entities its export list returns that it does not already
 * contain, then sets its process dependencies to local and empties its project search list.
 * actionPerformed rejects protected projects and queues a background task. That task syncs open
 * views, builds the export list, drops entities the project already owns, and checks protection.
 * After the user confirms, it serialises each entity to XML on the background thread and adds it
 * on the event thread. The action is enabled while an active project exists that is not system
 * read-only. This is re-checked on selection changes and on read-only events.
 */
package valviza.gpromskit.controllers;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class ToolsImportCrossReferencesAction extends AbstractActiveGrainAction
{
   private static final String MESSAGE_BOX_TITLE = "Copy X-referenced Entities into Project";
   private static final String CONFIRM_TEXT = "Are you sure you want to copy all cross-referenced entities into the selected project?" +
         "\n(You cannot undo this action!)";

  public ToolsImportCrossReferencesAction()
  {
     super("toolsImportCrossReferences");

     // Read-only changes to the grain system can flip enablement even when the selection has not
     // changed, so they also trigger updateState.
     setGrainListener(new GrainAdapter()
     {
        @Override
        public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt)
        {
           updateState();
        }
     });
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    SessionView sesView = ServiceLocator.get(SessionView.class);
    // The cast requires the active project to be an AbstractGpromsProject. The action is enabled
    // only while updateState saw a non-null active project.
    final AbstractGpromsProject project = (AbstractGpromsProject)sesView.getActiveProject();

    // A protected project is refused here, before any background task is queued.
    if (project.isProtected())
      PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
        "Cannot copy X-referenced entities into a protected project.", MESSAGE_BOX_TITLE,
        JOptionPane.WARNING_MESSAGE);
    else
       doImportCrossReferencesInBackground(project);
  }

  private void doImportCrossReferencesInBackground(
    AbstractGpromsProject project)
  {
    Runnable task = new Runnable()
    {
      // These are fields of the task rather than locals so that the event-thread runnable below
      // can assign m_CopyFailed.
      private List<Grain> m_EntityList = null;
      private boolean m_CopyFailed = false;

      @Override
      public void run()
      {
        GrainViewManager viewManager = ServiceLocator.get(GrainViewManager.class);
        // This runs first, so the export list is computed only after open views of this project
        // and its referenced projects are synced.
        viewManager.syncDocsForOpenViewsOfGivenAndReferencedProjects(project);

        try
        {
          m_EntityList = getExportListWithWaitCursor(project);
        }
        catch (final ExportException ex)
        {
           // The error dialog is handed to the event thread, and the task returns with the project
           // unchanged.
           PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
           {
              @Override
              public void run()
              {
                 PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                    ex.getMessage(), MESSAGE_BOX_TITLE,
                    JOptionPane.ERROR_MESSAGE);
              }
           });

          return;
        }

        // Entities already among the project's descendants are removed from the list. For example,
        // an export list of 5 entities of which 2 are already in the project leaves 3 to copy.
        m_EntityList.removeAll(project.getMatchingDescendants(Grain.class));
        if (m_EntityList.isEmpty())
        {
          PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
            "Nothing to copy.",
            MESSAGE_BOX_TITLE, JOptionPane.WARNING_MESSAGE);
          return;
        }

        // Every entity is checked before the confirmation dialog, so one protected entity aborts
        // the whole operation with nothing copied.
        for (Grain grain : m_EntityList)
        {
          if (grain.isProtected())
          {
            String msg = "This operation cannot be performed because some of the X-referenced entities are protected.";
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
              msg, MESSAGE_BOX_TITLE,
              JOptionPane.WARNING_MESSAGE);
            return;
          }
        }

        int result = PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null),
          CONFIRM_TEXT, MESSAGE_BOX_TITLE, JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE);
        // Cancelling or closing the dialog returns before anything is copied.
        if (result != JOptionPane.OK_OPTION)
          return;

        // Serialisation runs on the background thread and only addNewEntity runs on the event
        // thread. invokeAndWait adds entities one at a time in list order. A
        // GrainCreationException for one entity is logged and reported, and the remaining entities
        // are still added.
        for (Grain grain : m_EntityList)
        {
          final String xmlString = grain.toXMLString(WriteContext.COPY_CONTEXT);
          // The target group is looked up by the entity's class, so each copy goes into the
          // project's group for that type.
          final Group group = project.getGroup(grain.getClass());
          PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
          {
            public void run()
            {
              try
              {
                project.addNewEntity(group, xmlString, false);
              }
              catch (GrainCreationException ex)
              {
                Debug.caught(ex);
                m_CopyFailed = true;
              }
            }
          });
        }

        // On any failure, the dependency and search-list changes are skipped, but entities already
        // added stay in the project.
        if (m_CopyFailed)
        {
          PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
            "Some X-referenced entities could not be copied. The project search list was left unchanged.",
            MESSAGE_BOX_TITLE, JOptionPane.ERROR_MESSAGE);
          return;
        }

        // This is reached only after the user confirmed and every copy succeeded. Like the
        // copies, it cannot be undone.
        project.setAllProcessDependenciesToLocal();

        // The search list is replaced on the event thread with an empty array.
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
          public void run()
          {
            project.setProjectSearchList(new String[0]);
          }
        });
      }
    };

    // actionPerformed returns as soon as the task is queued, and all further work and dialogs
    // happen in the task.
    BackgroundTaskManager.getInstance().addTask("Import Cross-referenced entities", task);
  }

   /**
    * The wait cursor is set only when called on the event thread. The finally block restores the
    * default cursor even if getExportList throws.
    */
   private List<Grain> getExportListWithWaitCursor(Project p)
      throws ExportException
   {
      if (SwingUtilities.isEventDispatchThread())
         ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      try
      {
         return p.getExportList(p, null);
      }
      finally
      {
         if (SwingUtilities.isEventDispatchThread())
            ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getDefaultCursor());
      }
   }

   @Override
   protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains)
   {
      updateState();
   }

   /**
    * Enablement looks only at the active project, being non-null and not system read-only, never
    * at the selected grains themselves.
    */
   private void updateState()
   {
      Project project = ServiceLocator.get(SessionView.class).getActiveProject();
      setEnabled(project != null && !project.isSystemReadOnly());
   }
}
