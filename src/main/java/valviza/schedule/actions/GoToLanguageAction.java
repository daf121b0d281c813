/*
 * Jumps from the schedule graph to the schedule's text. For the single selected task, it takes the
 * start offset of the task's commented range and asks the view manager for the open view of the
 * schedule entity. It then switches that view to its language tab and moves the caret to the
 * offset. The action is enabled only while exactly one task is selected.
 */
package valviza.schedule.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.GstTask;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleGraph;
import valviza.util.Debug;
import valviza.util.ServiceLocator;

/**
 * Switches to the language tab and places the caret at the start of the selected task.
 */
public class GoToLanguageAction extends AbstractSelectedScheduleTasksAction {
  public GoToLanguageAction(ScheduleGraph scheduleGraph) {
    super(scheduleGraph);
    putValue(DEFAULT, "scheduleGoToLanguage");
    putValue(NAME, "Go to language");
    updateState();
  }

  @Override
  protected void updateState() {
    setEnabled(getSelectionModel().getSelectedTasks().size() == 1);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<TaskPath> selTasks = getSelectionModel().getSelectedTasks();
    // Firing with any other count is treated as a programming error, since updateState disables
    // the action in that case.
    if (selTasks.size() != 1)
      throw new IllegalStateException("Should not be enabled");
    TaskPath path = selTasks.get(0);
    GstTask task = getActionSupport().getScheduleModel().getTaskForPath(path);
    if (task == null) {
      Debug.warn("Selected task missing");
      return;
    }
    // The cast relies on the model returning a GstAbstractTask for the path.
    int pos = ((GstAbstractTask) task).getCommentedRange().getStart();
    // do the switch:
    GrainView<ScheduleEntity> view = ServiceLocator.get(GrainViewManager.class).getOpenView(getActionSupport().getEntity());
    if (!(view instanceof ComponentView)) {
      throw new IllegalStateException("No open ComponentView for displayed entity");
    }
    ComponentView<ScheduleEntity> cv = (ComponentView) view;
    // The tab is shown first, so the text component is on screen when the caret moves and it
    // requests focus.
    cv.getViewPanel().showTab(GrainTab.LANGUAGE);
    cv.getTextComponent().setCaretPosition(pos);
    cv.getTextComponent().requestFocusInWindow();
  }
}
