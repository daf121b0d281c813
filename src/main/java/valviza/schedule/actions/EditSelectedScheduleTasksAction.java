/*
 * Opens the editor dialog for the one selected task through the action support and then clears the
 * selection. It is enabled only when exactly one task is selected and the dialog factory has a
 * dialog for that task's type.
 */
package valviza.schedule.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import valviza.schedule.GstTask;
import valviza.schedule.editors.GstDialogFactory;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleGraph;
import valviza.util.gui.DialogUtilities;

/**
 * Opens an editor for the single task selected.
 */
public class EditSelectedScheduleTasksAction extends AbstractSelectedScheduleTasksAction {
  public static final String KEY = "scheduleEdit";

  public EditSelectedScheduleTasksAction(ScheduleGraph scheduleGraph) {
    super(scheduleGraph);
    putValue(DEFAULT, KEY);
    putValue(NAME, "Edit");
    updateState();
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // The parent window comes from the event source. Taking the first selected path is enough
    // because updateState enables the action only for a single selection.
    getActionSupport().editTask(DialogUtilities.getWindowForComponent(evt.getSource()),
        getSelectionModel().getSelectedTasks().get(0));
    getSelectionModel().clearSelection();
  }

  @Override
  protected void updateState() {
    List<TaskPath> selectedTasks = getSelectionModel().getSelectedTasks();
    if (selectedTasks.size() != 1) {
      // This action operates on a single task, so allow only a single task to be selected.
      setEnabled(false);
      return;
    }
    TaskPath path = selectedTasks.get(0);
    GstTask task = getActionSupport().getScheduleModel().getTaskForPath(path);
    // For example, a single selected task whose type has no dialog leaves the action disabled.
    setEnabled(GstDialogFactory.hasDialog(task.getTaskType()));
  }
}
