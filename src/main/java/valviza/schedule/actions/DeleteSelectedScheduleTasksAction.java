/*
 * Deletes the selected tasks through the action support and then clears the selection. It is
 * enabled only while at least one task is selected and the schedule graph is editable.
 */
package valviza.schedule.actions;

import java.awt.event.ActionEvent;

import valviza.schedule.view.ScheduleGraph;

/**
 * This {@link javax.swing.Action} deletes the selected schedule tasks.
 */
public class DeleteSelectedScheduleTasksAction extends AbstractSelectedScheduleTasksAction {
  public DeleteSelectedScheduleTasksAction(ScheduleGraph scheduleGraph) {
    super(scheduleGraph);
    putValue(DEFAULT, "editDelete");
    updateState();
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    getActionSupport().deleteTasksByPath(getSelectionModel().getSelectedTasks());
    // Clearing afterwards leaves the selection holding no paths to the deleted tasks.
    getSelectionModel().clearSelection();
  }

  @Override
  protected void updateState() {
    setEnabled(getSelectionModel().getSelectedTasks().size() > 0 && getScheduleGraph().isEditable());
  }
}
