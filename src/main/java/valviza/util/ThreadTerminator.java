package valviza.util;

/**
 * Class to allow a thread which may not be interruptible to terminate.
 *
 */
public class ThreadTerminator
{
    /**
     * The thread must not have been started yet, since run starts it; a second call to run throws
     * IllegalThreadStateException.
     */
    private Thread m_Thread;
    private long m_Timeout;

    /**
     * Controls termination of target thread. Constructed with the thread we want to terminate.
     *
     * @param thread The thread which may require termination.
     * @param timeout The timeout to apply when joining the thread managed by this object
     */
    public ThreadTerminator(Thread thread, long timeout)
    {
        m_Thread = thread;
        m_Timeout = timeout;
    }

    /**
     * Makes a warning that includes a stack trace
     * @param message the message describing the stack trace
     * @param trace the stack trace
     */
    private static void warnWithStack(String message, StackTraceElement[] trace)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        for (StackTraceElement element : trace)
        {
            builder.append('\n').append(element.toString());
        }
        Debug.warn(builder.toString());
    }

    /**
     * Run method to attempt to terminate the thread. Always call this from a non-UI thread.
     */
    public final void run()
    {
        // If the calling thread is interrupted during either join, run ends in the catch below and
        // the target thread may be left running.
        try
        {
            //Give the thread a chance to complete
            m_Thread.start();
            // The timeout is in milliseconds; 0 waits indefinitely and a negative value throws
            // IllegalArgumentException.
            m_Thread.join(m_Timeout);
            if (!m_Thread.isAlive())
            {
                return;
            }

            //Otherwise, attempt a polite thread interruption
            warnWithStack("Thread requires interruption: " + m_Thread, m_Thread.getStackTrace());
            // Interruption has an effect only if the thread checks its interrupt status or blocks
            // in an interruptible call.
            m_Thread.interrupt();
            m_Thread.join(m_Timeout);
            if (!m_Thread.isAlive())
            {
                return;
            }

            // Finally give up.  Warn here.  The caller may decide that this means we have
            // to terminate.
            warnWithStack("Thread not responding to interrupt: " + m_Thread, m_Thread.getStackTrace());
        }
        catch (InterruptedException exc)
        {
            // should never be here, but it's safest to catch and report in
            // all cases.
            Debug.caught(exc);
        }
    }

}
