package valviza.schedule;

import java.util.List;

import valviza.schedule.model.TaskPath;

/**
 * A model that represents the schedule structure.  It can be thought
 * of as a snapshot of the schedule at a particular point in time.
 * Therefore a copy combined with a series of events can be used to
 * recreate the schedule.
 *
 *<p>Although it can probably be implemented more easily and efficiently
 * without them, there will be a concept of "identities".  Each item that
 * appears in the schedule model (ie an GstTask) has a hidden identity.
 * If something is edited, then it retains it's identity, whereas if
 * something else is added, it shouldn't match anything that existed
 * before.  Two GstTask's have the same identity if:
 *<UL>
 *<LI>they are both atomic (and therefore equal) or
 *<LI>they are of the same type and both changed from a common
 * GstTask
 *</UL>
 *<p>The issues of whether this equality is symmetric and transitive
 * have been left unresolved.  It may be that removing/adding an
 * identical task in one user operation is identified as just one
 * edit to the user.  This could be seen either as an advantage or
 * a disadvantage.  The other interpretation is that they are seen
 * as two distinct additions and deletions of identical tasks.
 */
public interface ScheduleModel
{
    /**
     * Returns the root of the model's schedule tree.
     */
    public GstTask getRootTask();


    /**
     * Returns a GstScheduleFactory for creating new GstTasks
     */
    public GstScheduleFactory getScheduleFactory();


    /**
     * Returns the task at the given path, which should be valid.
     */
    public GstTask getTaskForPath(TaskPath path);


    /**
     * Converts a list of TaskPaths into a corresponding list of
     * GstTasks.
     */
    public List<GstTask> getTasksForPaths(List<TaskPath> paths);

    /**
     * Does the schedule contain this task? True if the task is this model's rootTask
     * or contained within it.
     */
    public boolean containsTask(GstTask task);

    /**
     * A registered listener receives structural change events, warning changes and expansion
     * changes for this model.
     */
    public void addScheduleListener(GstModificationListener listener);

    /**
     * Stops the listener from receiving further schedule, warning and expansion notifications.
     */
    public void removeScheduleListener(GstModificationListener listener);

    /**
     * Updates the saved problems lists within the schedule model for all tasks.
     *
     * @param editContext
     */
    public void updateProblems(ScheduleEditContext editContext);

    /**
     * Updates the saved problems list within the schedule model for the tasks specified.
     *
     * @param editContext
     * @param paths the tasks to update, cannot be null
     */
    public void updateProblems(ScheduleEditContext editContext, List<TaskPath> paths);
}
