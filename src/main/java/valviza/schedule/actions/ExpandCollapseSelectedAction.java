/*
 * Sets one fixed state, expanded or collapsed, on each task selected in the view's schedule graph.
 * Two factory methods pair a resource key with that state, and the private constructor passes the
 * key on to the resource-initialised base class. On firing, each selected path is looked up in the
 * schedule model, and the task is handed to the action support to change its state.
 */
package valviza.schedule.actions;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.schedule.GstActionSupport;
import valviza.schedule.GstTask;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleGraph;
import valviza.schedule.view.ScheduleView;

/**
 * Either expands or collapses the selected tasks in the schedule associated with the {@link ScheduleView} given.
 * <p>
 * Usage: {@code ExpandCollapseSelectedAction expandSelected = ExpandCollapseSelectedAction.newExpandAction(view);}
 */
public class ExpandCollapseSelectedAction extends AbstractResourceInitialisedAction {
  private final ScheduleView m_View;
  private final GstTask.ExpandedState m_ExpandedState;

  public static ExpandCollapseSelectedAction newExpandAction(ScheduleView view) {
    return new ExpandCollapseSelectedAction(view, "scheduleExpandSelected", GstTask.ExpandedState.EXPANDED);
  }
  public static ExpandCollapseSelectedAction newCollapseAction(ScheduleView view) {
    return new ExpandCollapseSelectedAction(view, "scheduleCollapseSelected", GstTask.ExpandedState.COLLAPSED);
  }

  private ExpandCollapseSelectedAction(ScheduleView view, String key, GstTask.ExpandedState expandedState) {
    super(key);
    m_View = view;
    m_ExpandedState = expandedState;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    ScheduleGraph graph = m_View.getGraph();
    if (graph == null) {
      // No schedule to act upon.
      return;
    }
    GstActionSupport support = m_View.getActionSupport();
    // The paths are handled in selection order. This class does no enablement check of its own, so
    // an empty selection simply changes nothing.
    for (TaskPath path : graph.getSelectionModel().getSelectedTasks()) {
      GstTask task = support.getScheduleModel().getTaskForPath(path);
      support.setExpandedState(m_ExpandedState, task);
    }
  }
}
