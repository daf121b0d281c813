package valviza.util;

/**
 * Interface to allow output to be received from some source.  In
 * particular this allows the output from one thread to be piped
 * through another.
 *
 */
public interface OutputReceiver
{
    /**
     * Implemented by a class to receive input from somewhere.
     *
     * @param output another line of text
     */
    public abstract void receivedOutput(String output);
}
