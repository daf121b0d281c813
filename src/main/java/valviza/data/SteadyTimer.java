package valviza.data;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import valviza.util.Debug;

/**
 * A timer with a guaranteed period between timer events.
 * <p>
 * This timer is implemented using the System.nanoTime method.  It should be
 * regarded as an accurate stop watch able to set alarms.
 * <p>
 * This timer is useful when a guaranteed delay is needed between occurrences
 * of events and you don't mind shorter intervals in between (especially not
 * for any scientific measurements). The code that uses the timer code will
 * normally do something which takes the same or more time than the period
 * between events, then it would be a shame if the timer didn't wait a bit to
 * schedule the next event when it has overrun the normal period. A regular
 * timer doesn't allow you to schedule the next event adaptively: the period
 * is the period.
 * 
 *
 */
public class SteadyTimer {
    
    /**
     * Captured once at class load. nanoTime is only meaningful as a difference from this origin.
     */
    private static final long NANO_ORIGIN = System.nanoTime();
    /**
     * This 10 ms floor between events stops an overrun task from triggering back-to-back events.
     */
    private static final long MIN_DELAY_NANOS = 10L * 1000 * 1000;
    
    /**
     * A thread factory for the executor used to schedule events.
     *
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        final AtomicInteger m_ThreadCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SteadyTimer thread " + m_ThreadCount.getAndIncrement());
        }
    };
    
    /** The task performed by the timer */
    private final Runnable m_WrappedTimerTask;
    
    /** The time between timer events */
    private int m_PeriodMillis;

    /** An executor used to service the next timer event, guarded by this */
    private ScheduledExecutorService m_Scheduler = null;
    
    /** The future of the next scheduled event, guarded by this */
    private ScheduledFuture<?> m_Future;

    /** The next scheduled time, guarded by this */
    private long m_ScheduledTime;
    

    // Constructors
    // ========================================================================
    
    /**
     * Construct a timer with the specified timer task.
     * <p>
     * The timer task itself must not modify the system clock since the
     * amount of time elapsed between event occurrences is measured using
     * the system clock.  If it is modified, the period between events will be
     * out of range.
     * 
     * @param timerTask the user task to perform.
     */
    public SteadyTimer(final Runnable timerTask) {   
        
        // The wrapper reschedules itself after each run. The next event is only scheduled once the
        // current run ends, so runs never overlap.
        m_WrappedTimerTask = new Runnable() {
            @Override
            public void run() {
                // we carry on scheduling tasks even if the one running throws
                // an exception; only an Error stops the scheduling
                boolean carryOn = true;
                try {
                    // A thread interrupted by stop skips the task.
                    if (!Thread.currentThread().isInterrupted()) {
                        timerTask.run();
                    }
                } catch(Error err) {
                    // RuntimeExceptions are fine, that's just a normal error so we carry on like Java would
                    carryOn = false;
                    // An Error ends scheduling. A RuntimeException still leaves this run, but the
                    // finally block schedules the next event.
                    throw err;
                } finally {
                    // don't schedule more events if we have been cancelled
                    if (carryOn && !Thread.currentThread().isInterrupted()) {
                        scheduleNext();
                    }
                }
            }
        };
    }

    /**
     * Starts the timer.
     */
    public synchronized void start() {
        // A running timer is left as is, so repeated start calls never create a second scheduler.
        if (m_Scheduler != null && !m_Scheduler.isShutdown()) {
            return;
        }
        m_Scheduler = Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);
        // The first event fires immediately. Later delays are measured from this time.
        m_ScheduledTime = now();
        scheduleEvent(0);
    }
    
    /**
     * Stop's the timer; timer task is not guaranteed to have completed when this method finishes. 
     */
    public void stop() {
        
        ScheduledExecutorService scheduler;

        synchronized (this) {
            // The scheduler is swapped out under the lock but shut down outside it. The running
            // task's scheduleNext needs this monitor, and holding it here would stall that task
            // until the timeout.
            scheduler = m_Scheduler;
            m_Scheduler = null;
        }
        
        if (scheduler != null) {
            // Interrupts a running task so the wrapper's finally block does not schedule again.
            scheduler.shutdownNow();
            
            try {
                // log if the executor didn't terminate promptly
                if (!scheduler.awaitTermination(2, TimeUnit.SECONDS )) {
                        // stop returns after two seconds even if the task is still running.
                        Debug.warn("m_Scheduler didn't stop promptly.");
                }
            } catch (InterruptedException ex) {
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Change the timer period.
     * <p>
     * The stead timer period will be changed but the currently scheduled event
     * will be fired using the time scheduled.  The time until the next event
     * might shorter than the new period if the period has been shortened.
     * 
     * @param periodInMillis the timer period in milliseconds.
     */
    public synchronized void setPeriod(int periodInMillis) {
        // Only affects delays computed after this call. An already scheduled event keeps its time.
        m_PeriodMillis = periodInMillis; 
    }
    
    /**
     * Return the timer period.
     * 
     * @return the timer period in milliseconds.
     */
    public synchronized int getPeriod() {
        return m_PeriodMillis;
    }

    /**
     * Schedules the next event according to how far we are out.
     */
    private synchronized void scheduleNext() {
        // cancel any outstanding task from the prev schedule that hasnt fired
        if (m_Future != null) {
            m_Future.cancel(true);
        }
        
        long delay = nextDelayNanos();
        scheduleEvent(delay);
    }

    private void scheduleEvent(long delayNanos) {
        // The caller must hold this monitor, and m_Scheduler must be non-null.
        m_Future = m_Scheduler.schedule(m_WrappedTimerTask, delayNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Example: with a 100 ms period and the previous event at 1000 ms, calling at 1040 ms gives 60
     * ms. Calling at 1150 ms gives -50 ms, which is raised to 10 ms. The target is stored as now
     * plus delay, so overruns do not accumulate.
     */
    private synchronized long nextDelayNanos() {
        long now = now();
        // this is just maths with times in nanoseconds
        long delay = m_ScheduledTime + periodInNanos() - now;

        // would schedule the next event straight away by our previous calculation which would lead to flooding 
        if(delay < MIN_DELAY_NANOS)
            delay = MIN_DELAY_NANOS;
        
        m_ScheduledTime = now + delay;
        return delay;
    }

    private synchronized long periodInNanos() {
        // The cast comes before multiplying, because 5000 ms times 1,000,000 exceeds the int
        // range.
        return (long)m_PeriodMillis * 1000 * 1000;
    }

    /**
     * Returns the time elapsed since class initialisation in nanoseconds.
     * 
     * @return the time elapsed since class initialisation in nanoseconds.
     */
    private final long now() {
        return System.nanoTime() - NANO_ORIGIN;
    }
}
