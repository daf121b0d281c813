package valviza.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class encapsulating the passage of time.
 */
public abstract class Timeout {

    /**
     * Thrown from a timeout when it is checked.
     */
    public static class TimeoutException extends Exception {}

    /** Protected constructor. No one but us gets to create a Timeout. */
    protected Timeout() {}

    /**
     * Checks the state of the timeout.
     *
     * If the timeout has not expired, nothing happens.
     * @throws TimeoutException if the timeout has been exceeded.
     */
    public abstract void check() throws TimeoutException;

    /**
     * A timeout that will never expire.
     */
    public static final Timeout NEVER = new Timeout() {

        @Override public void check() {
            // Never expires.
        }
    };

    /**
     * A timeout that has already expired.
     */
    public static final Timeout EXPIRED = new Timeout() {

        @Override public void check() throws TimeoutException {
            throw new TimeoutException();
        }};

    /**
     * A specific timeout.
     */
    private static class SpecificTimeout extends Timeout {

        /**
         * One scheduler thread is shared by every specific timeout, so expiry flags are set on
         * that thread, never on the thread that calls check().
         */
        private final static ScheduledExecutorService s_Scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

            @Override public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }});
        /**
         * Atomic because the flag is written on the scheduler thread and read on the caller's
         * thread; a plain boolean might never be seen as set.
         */
        private final AtomicBoolean m_TimedOut = new AtomicBoolean(false);

        /**
         * Creates a specific timeout, relative to the current time.
         * @param ms The number of milliseconds this timeout will exist for.
         */
        public SpecificTimeout(int ms) {

            final Runnable command = new Runnable() {

                @Override public void run() {
                    m_TimedOut.set(true);
                }};

            // A zero or negative delay runs the task as soon as the scheduler thread gets to it,
            // yet a check() made straight after construction may still pass.
            s_Scheduler.schedule(command, ms, TimeUnit.MILLISECONDS);
        }

        @Override public void check() throws TimeoutException {

            // Only reads the flag: check() never blocks, and expiry is noticed only when a caller
            // asks.
            if(m_TimedOut.get())
                throw new TimeoutException();
        }
    }

    /** Accessor for a specific timeout */
    public static Timeout seconds(int seconds) {
        // For example, seconds(30) schedules expiry after 30000 ms.
        return millis(seconds * 1000);
    }

    /** Accessor for a specific timeout, given a specific time, in milliseconds, to live for. */
    public static Timeout millis(int ms) {
        return new SpecificTimeout(ms);
    }
}
