package valviza.util;

/**
 * A thread that can be either interrupted (which is what standard {@link Thread}
 * 's do) or cancelled.
 * <p>
 */
public final class CancellableThread extends Thread implements Cancellable {

    /**
     * Stays true after the deferred interrupt is delivered, until resetCancelledState clears it.
     */
    private boolean m_ThreadCancelled = false;
    /**
     * Nesting depth of startSuppressingInterrupts calls; interrupts are deferred while it is above
     * zero.
     */
    private int m_SupressInterruptCount = 0;

    public CancellableThread() {
    }

    public CancellableThread(Runnable target, String name) {
        super(target, name);
    }

    public CancellableThread(Runnable target) {
        super(target);
    }

    public CancellableThread(String name) {
        super(name);
    }

    public CancellableThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
    }

    public CancellableThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public CancellableThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public CancellableThread(ThreadGroup group, String name) {
        super(group, name);
    }

    /**
     * Interrupts the thread unless interrupts are currently being suppressed
     * (see {@link #startSuppressingInterrupts}). If they are, then the thread
     * is only marked as cancelled, and it is interrupted once
     * {@link #stopSuppressingInterrupts} ends the suppression.
     */
    @Override
    public synchronized void interrupt() {
        // A plain interrupt outside suppression does not set the cancelled flag.
        if (m_SupressInterruptCount > 0) {
            m_ThreadCancelled = true;
        } else {
            super.interrupt();
        }
    }

    /**
     * Makes the target never get interrupted for now. When interrupted, the
     * {@link Cancellable} interface will return flag as if it had been
     * interrupted so that other functions and threads can effectively interrupt
     * the thread in a more controllable way.
     * 
     */
    public synchronized void startSuppressingInterrupts() {
        if (m_SupressInterruptCount == 0) {
            // Only the outermost call checks. Thread.interrupted tests and clears the calling
            // thread's status, so a pending interrupt becomes the cancelled flag only when this
            // runs on this thread.
            if (Thread.interrupted()) {
                m_ThreadCancelled = true;
            }
        }
        ++m_SupressInterruptCount;
    }

    /**
     * Makes the target interruptable again. Should be paired with an earlier
     * call to {@link #startSuppressingInterrupts}. If the thread has been interrupted,
     * then this method interrupts the thread (it is interrupted for real this
     * time).
     * 
     */
    public synchronized void stopSuppressingInterrupts() {
        --m_SupressInterruptCount;
        // More stops than starts; this is reported and the count is clamped to zero.
        if (m_SupressInterruptCount < 0) {
            Debug.unexpected();
            m_SupressInterruptCount = 0;
        }

        if (m_SupressInterruptCount == 0) {
            // Only the outermost stop delivers the deferred interrupt, and the cancelled flag is
            // left set.
            if (m_ThreadCancelled) {
                super.interrupt();
            }
        }
    }

    /**
     * Clears the cancelled flag and ends any suppression of interrupts.
     *
     */
    public synchronized void resetCancelledState() {
        // The thread's own interrupt status is left unchanged.
        m_ThreadCancelled = false;
        m_SupressInterruptCount = 0;
    }

    /**
     * Has the thread been cancelled?
     *
     * @return Has the thread been cancelled?
     */
    @Override
    public synchronized boolean isThreadCancelled() {
        return m_ThreadCancelled;
    }

}
