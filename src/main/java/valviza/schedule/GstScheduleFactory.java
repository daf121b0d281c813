package valviza.schedule;

/**
 * Used to create "new" GstTasks
 */
public interface GstScheduleFactory
{
    /**
     * Creates a new GstTask of the given type, that may be added to the schedule.
     */
    public GstTask createTask(GstTaskType taskType);


    /**
     * Creates a new predefined task that performs the named task.
     */
    public GstTask createPreDefinedTask(String taskName);
}
