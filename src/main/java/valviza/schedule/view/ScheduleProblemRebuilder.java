/*
 * Ties a schedule view's contents and problem checking to whether the view is on screen. When the
 * view starts showing it is rebuilt, and this object subscribes to the entity's sub-unit changes,
 * the session's structure and rename events, and active-view changes. When the view is hidden its
 * contents are cleared and those subscriptions are dropped. Change events only set a dirty flag
 * and queue a task, and run() clears the flag and recomputes problems, so extra queued runs do
 * nothing.
 */
package valviza.schedule.view;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.event.SubUnitEvent;
import valviza.gpromskit.event.SubUnitListener;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;
import valviza.grain.event.SessionListener;
import valviza.grain.event.SessionRecentProjectsEvent;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;

/**
  * This listener listens to hierarchy events, and rebuilds the Schedule
  * when the component is shown. While it is shown, the schedule problems
  * are updated on session, sub unit and active view changes.
  */
public class ScheduleProblemRebuilder implements HierarchyListener, SessionListener, SubUnitListener, ActiveViewListener, Runnable
{
    private final ComponentView<?>  m_EntityView;
    private final ScheduleEntity    m_ScheduleEntity;
    private final ScheduleView      m_ScheduleView;
    /**
     * Volatile, so a write made on one thread is seen by run() on another.
     */
    private volatile boolean        m_ProblemsDirty = false;

    private ScheduleProblemRebuilder(final ComponentView<?> view, final ScheduleEntity entity, final ScheduleView scheduleView)
    {
        m_ScheduleEntity = entity;
        m_ScheduleView = scheduleView;
        m_EntityView = view;
    }

    public static void attachToView(final ComponentView<?> view, final ScheduleEntity entity, final ScheduleView scheduleView)
    {
        ScheduleProblemRebuilder spr = new ScheduleProblemRebuilder(view, entity, scheduleView);
        // Only the hierarchy listener is added here; the other subscriptions wait until the view
        // is shown.
        spr.m_ScheduleView.addHierarchyListener(spr);
    }

    private void addListeners()
    {
        if(m_ScheduleEntity instanceof BaseModelEntity)
        {
            ((BaseModelEntity) m_ScheduleEntity).addSubUnitListener(this);
        }

        // The session is the project's parent; with no session, no session listener is added.
        final Session session = (Session) m_ScheduleEntity.getProject().getParent();
        if(session != null)
        {
            session.addSessionListener(this);
        }

        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
    }

    private void removeListeners()
    {
        if(m_ScheduleEntity instanceof BaseModelEntity)
        {
            ((BaseModelEntity) m_ScheduleEntity).removeSubUnitListener(this);
        }

        final Session session = (Session) m_ScheduleEntity.getProject().getParent();
        // A missing session is reported through Debug.unexpected, while addListeners skips it
        // quietly.
        if(session == null)
        {
            Debug.unexpected();
        }
        else
        {
            session.removeSessionListener(this);
        }

        ServiceLocator.get(GrainViewManager.class).removeActiveViewListener(this);
    }

    private void updateProblems()
    {
        // Checked only when assertions are enabled.
        assert SwingUtilities.isEventDispatchThread();

        final Project project = m_ScheduleEntity.getProject();
        // Skips the update when the entity has no project or the project has no parent session.
        if(project == null || project.getParent() == null)
        {
                return;
        }

        final long t0 = System.currentTimeMillis();

        final ScheduleEditContext context = m_ScheduleView.getActionSupport().getEditContext();
        m_ScheduleView.getModel().updateProblems(context);

        final long t1 = System.currentTimeMillis();

        Debug.log("Time to update problems (ms): " + (t1 - t0), 4);
    }

    private void updateProblemsSoon()
    {
        // NOTE: This is done as low priority to avoid problems with screen updates during schedule editing!
        m_ProblemsDirty = true;
        // The flag is set before queueing, so the task finds it set when it runs.
        BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("Update schedule problems", this);
    }

    @Override
    public void run()
    {
        if(m_ProblemsDirty)
        {
            // Cleared before updating, so a change that arrives during the update sets it again
            // and is handled by the next queued run.
            m_ProblemsDirty = false;

            updateProblems();
        }
    }

    @Override
    public void hierarchyChanged(final HierarchyEvent e)
    {
        // Only changes in showing state matter; other hierarchy changes are ignored.
        if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0)
        {
            if(m_ScheduleView.isShowing())
            {
                m_ScheduleView.rebuild();
                addListeners();
            }
            else
            {
                m_ScheduleView.removeContents();
                removeListeners();
            }
        }
    }

    //--------------------------------------------------
    // SessionListener implementation
    //--------------------------------------------------

    public void sessionAllGrainStructureChange(final SessionGrainStructureEvent evt)
    {
        updateProblemsSoon();
    }

    public void sessionGrainStructureChange(final SessionGrainStructureEvent evt)
    {
        updateProblemsSoon();
    }

    public void sessionRecentProjectListChange(final SessionRecentProjectsEvent evt)
    {
        // We don't care.
    }

    public void sessionStructureChangeFromGivenGrain(final Grain g)
    {
    }

    public void sessionGrainRenamed(final SessionGrainRenameEvent evt)
    {
        updateProblemsSoon();
    }

    public void subUnitsChanged(final SubUnitEvent evt)
    {
        updateProblemsSoon();
    }

    @Override
    public void activeViewChanged(final ActiveViewChangedEvent e)
    {
        // A change that keeps the same view active is ignored.
        if(e.getOldActiveView().view == e.getNewActiveView().view)
        {
            return;
        }

        if(e.getNewActiveView().view == m_EntityView)
        {
            // Becoming active refreshes through plain invokeLater instead of the low-priority
            // queue.
            m_ProblemsDirty = true;
            SwingUtilities.invokeLater(this);
        }
    }
}
