/*
 * Adds a task of one fixed type at the one selected insertion point. The action enables itself
 * only while exactly one insertion point is selected. On firing, it asks the action support for an
 * add dialog and inserts the task that the dialog returns.
 */
package valviza.schedule.actions;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.view.ScheduleGraph;
import valviza.schedule.view.ScheduleInsertionPoint;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;

/**
 * This action adds a
 * {@link valviza.schedule.GstTask task} of the corresponding {@link GstTaskType} at
 * the selected {@link valviza.schedule.view.ScheduleInsertionPoint insertion point}.
 */
public class AddScheduleElementAction extends AbstractSelectedScheduleTasksAction {
  private final GstTaskType m_TaskType;

  public AddScheduleElementAction(ScheduleGraph scheduleGraph, GstTaskType taskType) {
    super(scheduleGraph);
    putValue(NAME, taskType.getKeyword());
    m_TaskType = taskType;
  }

  @Override
  protected void updateState() {
    // Exactly one selected insertion point enables the action; none, or two or more, disable it.
    setEnabled(getSelectionModel().getSelectedInsertionPoints().size() == 1);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<ScheduleInsertionPoint> insertionPoints = getSelectionModel().getSelectedInsertionPoints();
    // Firing with any other number of insertion points is reported and inserts nothing.
    if (insertionPoints.size() != 1) {
      Debug.unexpected();
      return;
    }
    ScheduleInsertionPoint insertionPoint = insertionPoints.get(0);

    Window mainWindow = DialogUtilities.getWindowForComponent(getScheduleGraph());
    GstTask task = getActionSupport().showAddDialog(mainWindow, m_TaskType);
    // A null result, which the add dialog gives when cancelled or when no dialog can be built,
    // inserts nothing.
    if (task != null)
      getActionSupport().insertTask(task, insertionPoint);
  }
}
