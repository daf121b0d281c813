package valviza.schedule;

/**
 * Event object describing a modification to a schedule.
 */
public class GstModification
{
    private final GstModificationType m_Type;
    private final GstTask m_Task;
    private final GstTask m_OldTask;

    /**
     * Types of modification.
     */
    public static enum GstModificationType
    {
        /** A child has been added */
        CHILD_ADDED,
        /** A child has been removed */
        CHILD_REMOVED,
        /** A top-task has changed state */
        CHANGED;
    }


    /**
     * Creates a new "child added" event.
     *
     * @param parent the parent of the added child
     */
    public static GstModification newAddEvent(GstTask parent)
    {
        // Added and removed events record only the parent, so listeners must look at the parent's
        // children. The old task is always null.
        return new GstModification(null, parent, GstModificationType.CHILD_ADDED);
    }


    /**
     * Creates a new "child removed" event.
     *
     * @param parent the parent of the removed child
     */
    public static GstModification newRemoveEvent(GstTask parent)
    {
        return new GstModification(null, parent, GstModificationType.CHILD_REMOVED);
    }


    /**
     * Creates a new change event.  This may be of two types, a "top-level"
     * task change, or a "child changed" task change.  See the javadoc for
     * getTask and getOldTask  for more details.
     *
     * @param oldTask the old value of the task
     * @param newTask the current value of the task
     */
    public static GstModification newChangeEvent(GstTask oldTask, GstTask newTask)
    {
        // Both tasks are stored as given, and neither is checked for null.
        return new GstModification(oldTask, newTask, GstModificationType.CHANGED);
    }
    
    
    /**
     * Private, so that events come only from the three factories, which fix the fields each type
     * sets.
     */
    private GstModification(GstTask oldTask, GstTask newTask, GstModificationType type)
    {
        m_OldTask = oldTask;
        m_Task = newTask;
        m_Type = type;
    }

    /**
     * If this is an "added" or "removed" event, this returns <code>parent</code>,
     * as supplied to the factory method.
     *
     * If this is a "changed" event, it returns the new value of the changed task.
     */
    public GstTask getTask()
    {
        return m_Task;
    }


    /**
     * For a "changed" event, this returns the old value of the changed task.
     * For "added" and "removed" events this is null.
     */
    public GstTask getOldTask()
    {
        return m_OldTask;
    }

    /**
     * The type of modification that generated this event.
     */
    public GstModificationType getModificationType()
    {
        return m_Type;
    }
}
