package valviza.data;

import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import valviza.data.event.DomainEvent;
import valviza.data.event.DomainListener;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.util.CancellableThread;
import valviza.util.Debug;
import valviza.util.gui.PSESwingUtilities;

/**
 * A basic {@code TimeSource} implementation.
 * <p>
 * The default implementation is straightforward.  Typically, simulation
 * produces more than one time-based result; the simulation data itself
 * is often multi-valued.  But time-sources are often represented graphically
 * in a way that means the user must choose one value to represent time.
 * This implementation provides a mechanism for choosing this value.
 * <p>
 * {@inheritDoc}
 * <p>
 * Instances of this class are thread confined and are only expected to be
 * accessed from the EDT.
 * 
 *
 */
public class DefaultTimeSource implements TimeSource {

// Fields
// =======================================================================
    
    private static final int PLAYBACK_MIN_DELAY = 10;
    /**
     * A non-zero playback delay is clamped into [PLAYBACK_MIN_DELAY, PLAYBACK_MAX_DELAY]
     * milliseconds, and zero means stopped.
     */
    private static final int PLAYBACK_MAX_DELAY = 5000;
    
    /**
     * A thread factory for the executor used to service post-time change tasks.
     *
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        final AtomicInteger m_ThreadCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runner) {
            // Workers must be CancellableThread instances, because CustomExecutor casts every
            // worker in beforeExecute and afterExecute.
            return new CancellableThread(runner, "DefaultTimeSource thread-" + m_ThreadCount.getAndIncrement());
        }
    };
    
    /**
     * Guards dispose so that only the first call does any work.
     */
    private AtomicBoolean m_DisposeCalled = new AtomicBoolean(false);
    
    /** The current point representing the time value at present */
    private int m_TimePoint;
    
    /**
     * The timer drives playback by running UpdateTask once per period until the last point is
     * reached.
     */
    private final SteadyTimer m_Timer = new SteadyTimer(new UpdateTask());

    /** Serialises runs of the update task */
    private final Object m_UpdateTaskLock = new Object();
    
    /**
     * The source of the time information.
     * <p>
     * Note that this could be invalid, so many of the method calls here
     * may have non-sensical outcomes.
     */
    private Domain m_TimeDomain;
    
    private EventListenerList m_Listeners = new EventListenerList();
    
    /**
     * This is non-null only while an initially invalid domain is awaited. It is cleared once
     * points arrive or on dispose.
     */
    private DomainValidityListener m_DomainValidityListener = null;
    
    /**
     * Caches futures for each TimeSourceListener.
     * This serves two purposes. Firstly, making our listeners check for cancellation is
     * in general very hard and often not useful. Waiting for processing to complete
     * before proceeding makes their performance more predictable. Secondly, the only way
     * to cancel a task from an executor is to retain it's future.  
     */
    @GuardedBy("m_Futures")
    private final List<Future<Void>> m_Futures = new ArrayList<Future<Void>>();

    /**
     * An executor used to service post-time change tasks, each is cancellable.
     */
    private final ExecutorService m_Executor = new CustomExecutor(Runtime.getRuntime().availableProcessors());
    
    @ThreadSafe
    private static final class CustomExecutor extends ThreadPoolExecutor {
        
        public CustomExecutor(int maxThreads) {
            // Core and maximum sizes are equal and the queue is unbounded, so tasks queue rather
            // than spawn extra threads. The discard policy only applies once the executor has been
            // shut down.
            super(
                maxThreads, maxThreads, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                THREAD_FACTORY,
                new DiscardPolicy()
            );
           // Lets idle workers exit after the 10 second keep-alive, so an idle time source holds
           // no threads.
           allowCoreThreadTimeOut(true); 
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            // Workers are reused across tasks, so per-task thread state is reset before each run.
            // stopSuppressingInterrupts in afterExecute ends what startSuppressingInterrupts
            // begins here.
            CancellableThread cancellableThread = (CancellableThread)t;
            cancellableThread.resetCancelledState();
            cancellableThread.startSuppressingInterrupts();
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // afterExecute runs on the worker that ran the task, so the current thread is the same
            // CancellableThread passed to beforeExecute.
            CancellableThread cancellableThread = (CancellableThread) Thread.currentThread();
            cancellableThread.stopSuppressingInterrupts();
        }
        
    }
    
    
    /**
     * Runs on the SteadyTimer thread. It advances one point on the EDT, then waits for the futures
     * the listeners returned. SteadyTimer only schedules the next tick after this returns, so
     * playback never outruns listener work.
     */
    private class UpdateTask implements Runnable {

        @Override
        public void run() {
            synchronized(m_UpdateTaskLock) {
                try {
                    // change on EDT
                    PSESwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            // At the last point playback stops by setting the delay to zero, which
                            // stops the timer. With 10 points, a tick at point 9 stops playback.
                            if((m_TimePoint + 1) >= getPointCount()) {
                                setPlaybackDelay(0);
                            } else {
                                setTimePoint(m_TimePoint+1, null);
                            }
                        }
                    });

                    // wait for listeners not on EDT
                    waitUntilReadyForNextTimeChange();
                } catch (InterruptedException exception) {
                    // Restores the interrupt flag so SteadyTimer's wrapper sees it and does not
                    // schedule another tick.
                    Thread.currentThread().interrupt();
                }
            }
        }
        
        private void waitUntilReadyForNextTimeChange() throws InterruptedException {
            // The lock is held only while copying, so cancelAllFutures and fireTimeChange on the
            // EDT are not blocked while this waits.
            List<Future<Void>> futures;
            synchronized (m_Futures) {
                futures = new ArrayList<Future<Void>>(m_Futures);
            }
            for (Future<Void> future : futures) {
                try {
                    // Throws CancellationException when a newer time change or dispose has
                    // cancelled the task.
                    future.get();
                } catch (CancellationException ex) {
                    // ok
                } catch (ExecutionException ex) {
                    // rethrow the listener's failure
                    Throwables.propagate(ex.getCause());
                }
            }
            // Only the futures waited on are removed, once every one is done, so the next time
            // change has nothing stale to cancel.
            synchronized (m_Futures) {
                m_Futures.removeAll(futures);
            }
        }
       
    }
    
    /**
     * A one-shot listener registered by the constructor on an invalid domain. The first points
     * added trigger a time-change event, and then it removes itself.
     */
    private class DomainValidityListener implements DomainListener {
        @Override
        public void domainPointsAdded(DomainEvent evt) {
            // The domain must fire its events on the EDT, because this touches EDT-confined
            // fields.
            assert SwingUtilities.isEventDispatchThread();
            
            // tell listeners the time point is now backed by a valid domain
            fireTimeChange(0, getTimePoint(), null);
            
            // stop listening for an invalid time domain
            m_TimeDomain.removeDomainListener(m_DomainValidityListener);
            // Nulling marks the one-shot as done, so dispose does not remove the listener a second
            // time.
            m_DomainValidityListener = null;
        }
    }
    
    
    // Constructors
    // ============================================================================
    
    /**
     * Constructs a {@code DefaultTimeSource} using the given {@code Domain}
     * as the source of time information; initialises the time point value to
     * the end of the given time domain.
     * <p>
     * The time source doesn't need the time domain to be valid at construction
     * time, it is okay if the domain becomes valid later.
     * 
     * @param timeDomain    the source of time information
     */
    public DefaultTimeSource(Domain timeDomain) {
        // Starts at the last point, for example 4 for a five-point domain. An empty domain gives
        // 0, the only point the other constructor accepts for an invalid domain.
        this(timeDomain, Math.max(0, timeDomain.getPointCount()-1));
    }
    
    /**
     * Constructs a {@code DefaultTimeSource} using the given {@code Domain}
     * as the source of time information; initialises the time point to the
     * given value.
     * <p>
     * The time source doesn't need the time domain to be valid at construction
     * time, it is okay if the domain becomes valid later.  Also, the initial
     * point provided doesn't need to be valid if the domain isn't valid.
     * 
     * @param timeDomain    the source of time information
     * @param initialPoint  the initial time point
     * 
     * @throws IllegalArgumentException if initialPoint is invalid for timeDomain
     * @throws IllegalArgumentException if initalPoint is negative
     * @throws IllegalArgumentException if initialPoint isn't 0 when timeDomain is invalid
     */
    public DefaultTimeSource(Domain timeDomain, int initialPoint) {
        assert SwingUtilities.isEventDispatchThread();
        
        // set the source of time values
        m_TimeDomain = timeDomain;
        
        // set initial time point
        m_TimePoint = initialPoint;
        if(m_TimePoint < 0)
            throw new IllegalArgumentException();
        
        // For a valid domain the point must lie in [0, getPointCount). For an invalid domain the
        // point must be 0 until points arrive.
        if(m_TimeDomain.isValid()) {
            // check point is inside the domain
            if(m_TimePoint >= m_TimeDomain.getPointCount())
                throw new IllegalArgumentException();
        } else {
            // listen for a valid domain
            if(m_TimePoint != 0) {
                throw new IllegalArgumentException();
            }
            m_DomainValidityListener = new DomainValidityListener();
            m_TimeDomain.addDomainListener(m_DomainValidityListener);
        }
        
    }
    
    
    // Dispose
    /**
     * Releases the resources held by this class.
     * <p>
     * A disposed instance of this class should not be used again.
     */
    public void dispose() {
        // getAndSet makes every call after the first, including concurrent ones, return
        // immediately.
        if (m_DisposeCalled.getAndSet(true)) {
            return;
        }
        
        try {
            // Timer stop and future cancellation run on the EDT, because cancelAllFutures asserts
            // it.
            PSESwingUtilities.invokeAndWait( new Runnable() {
                @Override
                public void run() {
                    m_Timer.stop();
                    cancelAllFutures();
                }
            });

            // shutdownNow interrupts running listener tasks. The one-day wait is effectively an
            // unbounded wait for them to finish.
            m_Executor.shutdownNow();
            m_Executor.awaitTermination(1, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
            // If interrupted while waiting, this stops the executor again and restores the
            // interrupt flag for the caller.
            Debug.unexpected();
            m_Executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        
        // The validity listener field is EDT-confined, so its removal is done on the EDT.
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
            @Override
            public void run() {
                if(m_DomainValidityListener != null) {
                    m_TimeDomain.removeDomainListener(m_DomainValidityListener);
                    m_DomainValidityListener = null;
                }
            }
        });
    }
    
    
    // Domain Methods
    // ============================================================================
    
    @Override
    public boolean isValid() {
        // Every Domain method here delegates to the time domain and must be called on the EDT.
        assert SwingUtilities.isEventDispatchThread();
        return m_TimeDomain.isValid();
    }
    
    
    @Override
    public float getValue(int index) {
        assert SwingUtilities.isEventDispatchThread();
        return m_TimeDomain.getValue(index);  
    }
    
    
    @Override
    public void getValues(int iBegin, int iEnd, float[] buffer, int offset) {
        assert SwingUtilities.isEventDispatchThread();
        m_TimeDomain.getValues(iBegin, iEnd, buffer, offset);  
    }
    
    
    @Override
    public int getPointCount() {
        assert SwingUtilities.isEventDispatchThread();
        return m_TimeDomain.getPointCount();  
    }
    
    
    // Time Source Methods
    // ============================================================================
    
    @Override
    public int getTimePoint() {
        assert SwingUtilities.isEventDispatchThread();
        return m_TimePoint;        
    }

    
    @Override
    public void setTimePoint(int point, Object cause) {
        assert SwingUtilities.isEventDispatchThread();
        
        if(point < 0 || point > getPointCount()) {
            throw new IllegalArgumentException();
        }
        
        // No event is fired when the point is unchanged.
        if(m_TimePoint != point) {
            int oldTime = m_TimePoint;
            m_TimePoint = point;
            
            // The field is updated before firing, so listeners calling getTimePoint see the new
            // point.
            fireTimeChange(oldTime, point, cause);
        }        
    }
    
    
    @Override
    public float getTimeValue() {
        assert SwingUtilities.isEventDispatchThread();
        
        // An invalid domain yields 0 instead of reading a value that does not exist.
        if(m_TimeDomain.isValid()) {
            return getValue(m_TimePoint);
        } else {
            return 0;
        }        
    }
    
    /**
     * This is a binary search that assumes domain values are ascending. For values {0, 1, 2, 3}
     * and 1.4, the loop ends on point 1. Gaps 0.4 and 0.6 keep point 1, and an exact tie such as
     * 1.5 also keeps the lower point. An empty domain returns 0 without reading any value.
     */
    @Override
    public int getClosestPoint(float value) {
        assert SwingUtilities.isEventDispatchThread();
        
        // binary search for the value
        int first = 0;
        int last = getPointCount();
        int point = first;

        while(first < last-1)
        {
            point = first + (last - first) / 2;
            float pValue = getValue(point);
            
            if(pValue < value) {
                first = point;
            } else if(pValue > value) {
                // dont add one something nasty happens at the beginning or end
                last = point--;
            } else {
                return point;
            }

        }
        
        // The last point has no successor, so no gap comparison is made there.
        if(point < getPointCount()-1) {
            float prevGap = value - getValue(point);
            float nextGap = getValue(++point) - value;
            
            if(prevGap <= nextGap) {
                point--;
            }
        }
        
        return point;
    }


    @Override
    public float getMaxTime() {
        assert SwingUtilities.isEventDispatchThread();
        
        // would have thrown if domain was invalid
        if(m_TimeDomain.isValid())
            return getValue(getPointCount()-1);
        else
            return 0;        
    }
    
    
    @Override
    public int getPlaybackDelay() {
        assert SwingUtilities.isEventDispatchThread();
        return m_Timer.getPeriod();
    }
    
    
    @Override
    public void setPlaybackDelay(int delay) {
        assert SwingUtilities.isEventDispatchThread();

        // A negative delay is rejected. After clamping, 3 becomes 10, 9000 becomes 5000, and 0
        // stays 0 to stop playback.
        if(delay < 0)
            throw new IllegalArgumentException();
        
        // clamp a non-zero delay to the allowed range
        delay = Math.min(delay, PLAYBACK_MAX_DELAY);
        if(delay > 0) {
            delay = Math.max(delay, PLAYBACK_MIN_DELAY);
        }
        
        // An unchanged delay fires no event and does not touch the timer.
        if(delay == m_Timer.getPeriod()) {
            return;
        }
        
        int oldPeriod = m_Timer.getPeriod();
        // The period is set before start. If the timer is already running, start returns early and
        // the new period applies from the next scheduled tick.
        m_Timer.setPeriod(delay);
        
        if(delay == 0) {
            // This is also reached from UpdateTask when playback hits the last point.
            m_Timer.stop();
        } else {
            m_Timer.start();
        }
        // Fired only after the timer has been updated, with the previous period as the old value.
        firePlaybackDelayChange(oldPeriod, delay);
    }
    
    // Other Methods
    // ============================================================================
    
    /**
     * {@inheritDoc}
     * <p>
     * All updates events from the time domain are forwarded to the listener.
     */
    @Override
    public void addDomainListener(DomainListener listener) {
        assert SwingUtilities.isEventDispatchThread();
        // Listeners are registered directly on the underlying domain, so they receive its events
        // and must be removed through this class or that domain.
        m_TimeDomain.addDomainListener(listener);
    }

    
    /**
     * {@inheritDoc}
     * <p>
     * All updates events from the time domain are forwarded to the listener.
     */
    @Override
    public void removeDomainListener(DomainListener listener) {
        assert SwingUtilities.isEventDispatchThread();
        m_TimeDomain.removeDomainListener(listener);
    }
    
    
    /**
     * Adds a {@code TimeSourceListener} to the time source.
     * 
     * @param listener  the {@code TimeSourceListener} to be added
     */
    @Override
    public void addTimeSourceListener(TimeSourceListener listener) {
        assert SwingUtilities.isEventDispatchThread();
        m_Listeners.add(TimeSourceListener.class, listener);
    }
    
    
    /**
     * Removes a {@code TimeSourceListener} from the time source.
     * 
     * @param listener  the {@code TimeSourceListener} to be removed
     */
    @Override
    public void removeTimeSourceListener(TimeSourceListener listener) {
        assert SwingUtilities.isEventDispatchThread();
        m_Listeners.remove(TimeSourceListener.class, listener);
    }
    
    /**
     * Notifies all {@code TimeSourceListener}s that the time point has been changed.
     */
    protected void fireTimeChange(int oldTime, int newTime, Object cause) {
        assert SwingUtilities.isEventDispatchThread();
        
        // Tasks from the previous time change are cancelled before notifying. This means the timer
        // only waits on futures produced by this change.
        cancelAllFutures();
        
        TimeSourceTimeEvent evt = new TimeSourceTimeEvent(this, oldTime, newTime, cause);
        
        for(TimeSourceListener listener : m_Listeners.getListeners(TimeSourceListener.class)) {
            // A listener returns null when it has no asynchronous work, and only non-null futures
            // are tracked.
            Future<Void> future = listener.timeSourceTimeChange(evt);
            if (future != null) {
                // The timer thread reads this list in waitUntilReadyForNextTimeChange, so access
                // is synchronised.
                synchronized (m_Futures) {
                    m_Futures.add(future);
                }
            }
        }
    }

    private void cancelAllFutures() {
        assert SwingUtilities.isEventDispatchThread();
        synchronized (m_Futures) {
            for (Future<Void> future : m_Futures) {
                future.cancel(true);
            }
            m_Futures.clear();
        }
    }
    
    /**
     * Notifies all {@code TimeSourceListener}s that the playback delay has changed.
     */
    protected void firePlaybackDelayChange(int oldDelay, int newDelay) {
        assert SwingUtilities.isEventDispatchThread();
        
        TimeSourcePlaybackEvent evt = new TimeSourcePlaybackEvent(this, oldDelay, newDelay);
        
        for(TimeSourceListener listener : m_Listeners.getListeners(TimeSourceListener.class)) {
            listener.timeSourcePlaybackChange(evt);
        }
    }

    @Override
    public Future<Void> submit(Runnable task) {
        assert SwingUtilities.isEventDispatchThread();
        // The task runs on the shared executor and is cancelled by the next time change only if
        // its future is returned from timeSourceTimeChange.
        return m_Executor.submit(task, (Void) null);
    }
}
