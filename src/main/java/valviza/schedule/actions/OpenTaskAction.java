/*
 * Acts as the heading of a submenu for opening the selected predefined task. It is enabled only
 * when exactly one selected task resolves to a predefined task. createMenu resolves that task's
 * name to a task entity in the schedule entity's project and asks the entity edit action for a
 * menu. When the selection does not qualify, or no menu is built, the placeholder menu is returned
 * instead. Firing the heading itself only logs a warning.
 */
package valviza.schedule.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

import valviza.commonkit.controllers.EntityEditAction;
import valviza.commonkit.models.GrainReference;
import valviza.gpromskit.models.TaskEntity;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.model.GstPredefinedTask;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleGraph;
import valviza.util.Debug;
import valviza.util.gui.SubmenuProvider;

/**
 * This action provides a submenu for opening the predefined task that is selected in the graph.
 */
public class OpenTaskAction extends AbstractSelectedScheduleTasksAction implements SubmenuProvider {
  /**
   * A single placeholder, shared by every instance of this class, is returned whenever no real
   * menu can be built.
   */
  private static final JMenu DUMMY_MENU = new JMenu("Open on tab...");

  public OpenTaskAction(ScheduleGraph scheduleGraph) {
    super(scheduleGraph);
    putValue(DEFAULT, "scheduleOpenTask");
  }

  @Override
  protected void updateState() {
    // Enabled only when a single predefined task is selected.
    List<TaskPath> selected = getSelectionModel().getSelectedTasks();
    if (selected.size() != 1) {
      setEnabled(false);
      return;
    }
    TaskPath path = selected.get(0);
    GstTask task = getActionSupport().getScheduleModel().getTaskForPath(path);
    setEnabled(task != null && task.getTaskType() == GstTaskType.PREDEFINED);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Debug.warn("Action fired on submenu heading");
  }
  
  public JMenu createMenu() {
    List<TaskPath> selected = getSelectionModel().getSelectedTasks();
    if (selected.size() != 1) {
      return DUMMY_MENU;
    }
    TaskPath path = selected.get(0);
    GstTask task = getActionSupport().getScheduleModel().getTaskForPath(path);
    if (task == null || task.getTaskType() != GstTaskType.PREDEFINED) {
      return DUMMY_MENU;
    }

    String fullGrainName = ((GstPredefinedTask)task).getTaskName();

    TaskEntity taskEntity = GrainReference.resolve(getActionSupport().getEntity().getProject(),
        fullGrainName, TaskEntity.class);
    JMenu menu = EntityEditAction.createMenu(taskEntity);
    return menu == null ? DUMMY_MENU : menu;
  }
}
