package valviza.util;

/**
 * Defines the {@link #isThreadCancelled} function, which is used to check if a
 * task should be cancelled. When a thread is asked to cancel a task, then this
 * function should return true.
 * <p>
 */
public interface Cancellable {

    /**
     * Has the user asked for the task to be cancelled?
     *
     * @return Has the user asked for the task to be cancelled?
     */
    public boolean isThreadCancelled();
}
