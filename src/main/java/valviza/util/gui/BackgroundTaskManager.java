package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

import valviza.util.Debug;

/**
 * Manager to execute tasks in background. This is done by a single executor thread, from a thread-safe prioritized queue.
 *
 * Tasks are have either normal priority, or low priority. Low priority tasks should be those not urgently needed: this
 * allows a single background (thus not UI blocking) executor thread to deal with a large load of low-priority tasks
 * without affecting the completion time of higher priority tasks.
 *
 * Note that all queue addition requests are eventually processed except if the manager is shut down. To make sure that
 * prior tasks complete, call 'waitUntilCurrentTasksProcessed()', which blocks the calling thread until all prior
 * requests are completed.
 */
public class BackgroundTaskManager {

    private static final String DEADLOCK_MESSAGE = "Deadlock avoidance: must not wait for background tasks upon the Background Task thread";

    /**
     * Declaration order is the queue order: NORMAL (ordinal 0) sorts before LOW (ordinal 1).
     */
    enum Priority {
        NORMAL,
        LOW
    }

    /** Wraps tasks with priority ordering and logging of long UI-blocking tasks */
    private static final class Wrapper implements Runnable, Comparable<Wrapper> {
        /**
         * 200 ms, expressed in nanoseconds to compare with System.nanoTime differences.
         */
        private static final long EDT_DELAY_LOG_THRESHOLD_NANOS = TimeUnit.NANOSECONDS.convert(200, TimeUnit.MILLISECONDS);

        private final String m_Name;
        private final Priority m_Priority;
        private final boolean m_ExecuteOnEDT;
        private final Runnable m_Task;

        private static final AtomicLong s_Sequence = new AtomicLong();

        /** prevents out-of-order execution with same priority */
        private final long m_SequenceNumber;

        public Wrapper(String name,
                       boolean executeOnEDT,
                       Runnable task,
                       Priority priority) {
            m_Name = name;
            m_ExecuteOnEDT = executeOnEDT;
            m_Task = task;
            m_Priority = priority;
            // A counter shared by all wrappers, so tasks of equal priority run first-in first-out.
            m_SequenceNumber = s_Sequence.getAndIncrement();
        }

        @Override
        public void run() {
            long t0 = System.nanoTime();
            // invokeAndWait keeps the single worker blocked until the EDT finishes the task, so no
            // later queued task starts before it completes. Only EDT tasks are timed.
            if (m_ExecuteOnEDT) {
                PSESwingUtilities.invokeAndWaitNoExceptions(m_Task);
                logIfLongTask(t0);
                // Gives other threads a chance to run between consecutive EDT tasks.
                Thread.yield();
            } else {
                m_Task.run();
            }
        }

        private void logIfLongTask(long startNanoTime) {
            long duration = System.nanoTime() - startNanoTime;
            if (duration > EDT_DELAY_LOG_THRESHOLD_NANOS) {
                // duration / 1e6 converts nanoseconds to milliseconds, e.g. 250,000,000 ns logs as
                // 250 ms.
                Debug.log(String.format("Background%s task '%s' took %.0f ms",
                                        m_ExecuteOnEDT ? " (UI blocking)" : "",
                                        m_Name,
                                        duration/1.e6f),
                          4);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int compareTo(Wrapper other) {
            int result = m_Priority.ordinal() - other.m_Priority.ordinal();
            // Different tasks of equal priority never compare as 0; the earlier sequence number
            // wins.
            if ((result == 0) && (m_Task != other.m_Task)) {
                // sequence number for priority, for non-same tasks of same priority
                return (m_SequenceNumber < other.m_SequenceNumber) ? -1 : 1;
            }
            return result;
        }
    }

    private static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();

    private Thread m_ExecutorThread = null;
    private final ExecutorService m_Executor;

    /**
     * @return instance of the singleton Background task manager
     */
    public static BackgroundTaskManager getInstance() {
        return INSTANCE;
    }

    @VisibleForTesting
    BackgroundTaskManager() {
        this(null);
    }

    @VisibleForTesting
    BackgroundTaskManager(final Thread.UncaughtExceptionHandler eh) {
        // One core and one maximum thread over an unbounded priority queue, so tasks never run
        // concurrently and the queue order is the run order.
        m_Executor = new ThreadPoolExecutor(1,
                                            1,
                                            60,
                                            TimeUnit.SECONDS,
                                            new PriorityBlockingQueue<>(),
                                            new ThreadFactory() {
                                                @Override
                                                public Thread newThread(Runnable r) {
                                                    // Remembered so throwIfBackgroundThread can detect a
                                                    // wait issued from the worker itself.
                                                    m_ExecutorThread = new Thread(r, "Background task");
                                                    if (eh != null) {
                                                        m_ExecutorThread.setUncaughtExceptionHandler(eh);
                                                    }
                                                    return m_ExecutorThread;
                                                }
                                            });
    }

    /**
     * Add a task to be executed at normal priority in background
     *
     * @param name     - name for logging
     * @param runnable - task
     */
    public void addTask(String name, Runnable runnable) {
        wrapAndQueue(name, runnable, false);
    }

    /**
     * Add a task to be executed at normal priority in background, but ensure it executes in EDT.
     *
     * @param name
     * @param runnable
     */
    public void addTaskForEDT(String name, Runnable runnable) {
        wrapAndQueue(name, runnable, true);
    }

    /**
     * Add a task to be executed at low priority in background. This ensures this task does not slow down/disrupt other
     * background tasks
     *
     * @param name     - name for logging
     * @param runnable - task
     */
    public void addLowPriorityTask(String name, Runnable runnable) {
        wrapAndQueueLowPriority(name, runnable, false);
    }

    /**
     * Add a task to be executed at low priority in background, but ensure it executes in EDT. This ensures this task
     * does not slow down/disrupt other background tasks (except those running on EDT of course..)
     *
     * @param name     - name for logging
     * @param runnable - task to execute on EDT at low priority
     */
    public void addLowPriorityTaskForEDT(String name, Runnable runnable) {
        wrapAndQueueLowPriority(name, runnable, true);
    }

    private void wrapAndQueueLowPriority(String name, Runnable runnable, boolean useEDT) {
        queue(new Wrapper(name, useEDT, runnable, Priority.LOW));
    }

    private void wrapAndQueue(String name, Runnable runnable, boolean useEDT) {
        queue(new Wrapper(name, useEDT, runnable, Priority.NORMAL));
    }

    private void queue(Wrapper wrapper) {
        try {
            m_Executor.execute(wrapper);
        } catch (RejectedExecutionException e) {
            // After shutdown new tasks are dropped without error; a rejection while still running
            // is rethrown.
            if (!m_Executor.isShutdown()) {
                throw e;
            } else {
                // expected once the executor has been shut down
            }
        }
    }

    /**
     * Wait until all <b>currently</b> queued low priority tasks have been processed.
     *
     * DO NOT CALL IT FROM THE BACKGROUND THREAD, see {@link #DEADLOCK_MESSAGE}
     *
     * @throws InterruptedException
     */
    public void waitUntilCurrentLowPriorityTasksProcessed() throws InterruptedException {
        throwIfBackgroundThread();
        // The marker below runs on the EDT and the worker blocks on it, so waiting here on the EDT
        // would never return.
        assert (!SwingUtilities.isEventDispatchThread());

        final Boomerang boomerang = new Boomerang();
        // As a LOW task the marker runs after every task queued before it; on the EDT it also runs
        // after events already pending there.
        wrapAndQueueLowPriority(Boomerang.WAIT_MARKER, boomerang, true);// on EDT.. that's intentional
        boomerang.await();
    }

    /**
     * All <b>currently</b> queued tasks (low priority or not) have been processed.
     *
     * DO NOT CALL IT FROM THE BACKGROUND THREAD, see {@link #DEADLOCK_MESSAGE}
     *
     * @throws InterruptedException
     */
    public void waitUntilCurrentTasksProcessed() throws InterruptedException {
        throwIfBackgroundThread();
        final Boomerang boomerang = new Boomerang();
        // The marker is a LOW task, so it is released once every earlier task of either priority has run.
        wrapAndQueueLowPriority(Boomerang.WAIT_MARKER, boomerang, false);
        boomerang.await();
    }

    /**
     * All <b>currently</b> queued tasks (low priority or not) have been processed OR a certain timeout has elapsed
     * whichever first.
     *
     * DO NOT CALL IT FROM THE BACKGROUND THREAD, see {@link #DEADLOCK_MESSAGE}
     *
     * @param msTimeout
     * @return false if timeout occured (meaning this method returned to unblock caller thread, but the tasks that caused
     *         this mehod to be called are still being processed) - true otherwise
     * @throws InterruptedException
     */
    public boolean waitUntilCurrentTasksProcessed(long msTimeout) throws InterruptedException {
        throwIfBackgroundThread();
        final Boomerang boomerang = new Boomerang();
        wrapAndQueueLowPriority(Boomerang.WAIT_MARKER, boomerang, false);
        // On timeout false is returned, but the marker stays queued and still runs later.
        return boomerang.await(msTimeout);
    }

    /**
     * Throw exception if we detect we're on our backgroundtaskmanager thread in this context: we should not block
     * waiting for background processing while that is happening
     */
    private void throwIfBackgroundThread() {
        // Waiting on the worker itself would deadlock, because the marker can only run once the
        // worker is free.
        if (Thread.currentThread() == m_ExecutorThread) {
            throw new IllegalStateException(DEADLOCK_MESSAGE);
        }
    }

    /** Marker task that releases the waiting thread once it has been reached in the queue */
    private static final class Boomerang implements Runnable {

        private static final String WAIT_MARKER = "BTM wait marker";
        private final CountDownLatch m_Completed = new CountDownLatch(1);

        @Override
        public void run() {
            m_Completed.countDown();
        }

        public void await() throws InterruptedException {
            m_Completed.await();
        }

        public boolean await(long msTimeout) throws InterruptedException {
            return m_Completed.await(msTimeout, TimeUnit.MILLISECONDS);
        }
    }

    public void shutdown() {
        // Shutdown is itself a queued NORMAL task, so earlier NORMAL tasks run first; shutdownNow
        // then discards whatever is still queued and interrupts the worker.
        wrapAndQueue("BTM executor shutdown",
                     new Runnable() {
                         @Override
                         public void run() {
                             m_Executor.shutdownNow();
                         }
                     },
                     false);
    }

    public void awaitShutdown() throws InterruptedException {
        // Returns after termination or 10 minutes, whichever comes first; the timeout result is
        // not reported.
        m_Executor.awaitTermination(10, TimeUnit.MINUTES);
    }
}
