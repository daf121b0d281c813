package valviza.util;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Interface for a client side logger that sends messages to a remote logging service.
 */
public interface RemoteLogger
{
    /**
     * Establish a remote connection.
     */
    public Future<Boolean> connect(String host);

    /**
     * Disconnect from the log server and clean up resources.
     */
    public void disconnect(int wait);

    /**
     * Check if the client is connected or not
     */
    public boolean isConnected();

    /**
     * Send a message to the logging service.
     *
     * @param context context of error, such as class and method
     */
    public Future<Boolean> log(String context, int level);

    /**
     * Send an exception to the logging service.
     *
     * @param problem a {@link Throwable} describing the cause of the error
     */
    public Future<Boolean> log(Throwable problem, int level);

    /**
     * Send a message and exception to the logging service.
     *
     * @param context context of error, such as class and method
     * @param problem a {@link Throwable} describing the cause of the error
     */
    public Future<Boolean> log(String context, Throwable problem, int level);

    /**
     * Send a message and file to the logging service.
     *
     * @param context context of error, such as class and method
     * @param file an uploaded file
     */
    public Future<Boolean> log(String context, File file, int level);
}
