package valviza.schedule;

import java.awt.Window;
import java.util.List;

import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleInsertionPoint;

/**
 * Provides operations used by the top-level GstActions.
 */
public interface GstActionSupport
{
    /**
     * Returns the current schedule model.
     */
    ScheduleModel getScheduleModel();


    /**
     * Returns the entity that owns the schedule.
     */
    ScheduleEntity getEntity();


    /**
     * Returns the current schedule edit context.
     */
    ScheduleEditContext getEditContext();


    /**
     * Shows a modal dialog box to create a new task.
     *
     * @param parent the parent window
     * @param taskType the type of the new task
     * @return the new task, or null if the dialog box was cancelled
     */
    GstTask showAddDialog(Window parent, GstTaskType taskType);


    /**
     * Shows a modal dialog box to edit an existing task.
     *
     * @param parent the parent window
     * @param existingTask the task, must already be contained in the schedule
     * @return the modified task, or null if the dialog box was cancelled
     */
    GstTask showEditDialog(Window parent, GstTask existingTask);


    /**
     * Shows a modal dialog box to edit an existing predefined task.
     *
     * @param parent the parent window
     * @param taskName the task, must not be contained in the schedule
     * @return the new task for the predefined task, or null if the dialog box was cancelled
     */
    GstTask showPredefinedTaskEditDialog(Window parent, String taskName);


    /**
     * Edits an existing task at position <tt>path</tt>.  The original task is not modified.
     *
     * @param parent the parent window
     * @param path the path to the task, must be a valid task path
     */
    boolean editTask(Window parent, TaskPath path);


    /**
     * Deletes multiple tasks at the given paths.
     *
     * @param paths a list of paths, each must be a valid task path
     */
    boolean deleteTasksByPath(List<TaskPath> paths);


    /**
     * Expands or collapses a task.
     *
     * @param expandedState the new state of the task
     * @param task the task to change, need not be contained by the schedule
     */
    void setExpandedState(GstTask.ExpandedState expandedState, GstTask task);


    /**
     * Inserts a task into the schedule.
     *
     * @param task the task to insert, it is used directly in the schedule
     * @param insertionPoint the position to insert before or after
     * @return true if the task was actually inserted, false if cancelled
     */
    boolean insertTask(GstTask task, ScheduleInsertionPoint insertionPoint);


    /**
     * Inserts tasks into the schedule.
     *
     * @param tasks the tasks to insert, they are used directly in the schedule
     * @param insertionPoint the position to insert before or after
     * @return true if the tasks were actually inserted, false if cancelled
     */
    boolean insertTasks(List<GstTask> tasks, ScheduleInsertionPoint insertionPoint);


    /**
     * Moves tasks within the schedule.
     *
     * @param tasks the tasks to move
     * @param insertionPoint the position to insert before or after
     */
    boolean moveTasks(List<GstTask> tasks, ScheduleInsertionPoint insertionPoint);
}
