/*
 * Checked exception for failures while executing an activity; its four constructors pass message
 * and cause straight to Exception.
 */
package valviza.execution;

public class ActivityExecutionException extends Exception {

    public ActivityExecutionException() {
        super();
    }

    public ActivityExecutionException(String message) {
        super(message);
    }

    public ActivityExecutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActivityExecutionException(Throwable cause) {
        super(cause);
    }

}
