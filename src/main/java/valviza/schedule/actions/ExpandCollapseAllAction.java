package valviza.schedule.actions;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.schedule.GstTask;
import valviza.schedule.view.ScheduleView;

/**
 * Either expands or collapses all tasks in the schedule associated with the {@link ScheduleView} given.
 * <p>
 * Usage: {@code ExpandCollapseAllAction expandSchedule = ExpandCollapseAllAction.newExpandAction(view);}
 */
public class ExpandCollapseAllAction extends AbstractResourceInitialisedAction {
  private final ScheduleView m_View;
  private final GstTask.ExpandedState m_ExpandedState;

  public static ExpandCollapseAllAction newExpandAction(ScheduleView view) {
    // The same key names the resource from which the constructor takes the action's label.
    return new ExpandCollapseAllAction(view, "scheduleExpandAll", GstTask.ExpandedState.EXPANDED);
  }
  public static ExpandCollapseAllAction newCollapseAction(ScheduleView view) {
    return new ExpandCollapseAllAction(view, "scheduleCollapseAll", GstTask.ExpandedState.COLLAPSED);
  }

  public ExpandCollapseAllAction(ScheduleView graph, String key, GstTask.ExpandedState expandedState) {
    super(key);
    m_View = graph;
    m_ExpandedState = expandedState;
  }

  /**
   * An empty model has no root task, so the action does nothing then.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    GstTask rootTask = m_View.getActionSupport().getScheduleModel().getRootTask();
    if (rootTask != null)
      expandCollapseAll(rootTask);
  }

  /**
   * Walks the tree depth first and sets each parent before its children; the recursion depth
   * equals the nesting depth of the schedule.
   */
  private void expandCollapseAll(GstTask task) {
    m_View.getActionSupport().setExpandedState(m_ExpandedState, task);
    for (GstTask child : task.getTasks()) {
      expandCollapseAll(child);
    }
  }
}
