package valviza.util;

/**
 * Similar to {@link Runnable} but allows a check exception of a given type to
 * be thrown once {@link Runnable#run} has run.
 * <p>
 * The exception thrown by the {@link Runnable#run} method is cached rather than
 * simply thrown because as a {@link Runnable}, the {@link Runnable#run} method
 * cannot throw a check exception. The result is a check exception or a runtime
 * exception is thrown by calling {@link CheckedRunnable#raise}.
 *
 * @param <E> The type of check exception to be thrown with.
 */
public abstract class CheckedRunnable<E extends Exception> extends AbstractCheckedRunnable {

    /**
     * Used in raise to tell an E apart from other stored exceptions.
     */
    private Class<E> m_Class;

    /**
     * Default constructor.
     *
     * @param clazz The class of check exceptions of type {@code E} that could
     * occur.
     */
    public CheckedRunnable(Class<E> clazz) {
        m_Class = clazz;
    }

    public Class<E> getExceptionClass() {
        return m_Class;
    }

    /**
     * Function that gets executed by {@link #run} but can throw a check
     * exception if something is wrong.
     *
     * @throws E Possible check exception.
     */
    public abstract void runChecked() throws E;

    @Override
    public final void run() {
        // Cleared first so that a reused instance reports only the latest run.
        setException(null);

        try {
            // Any Exception, checked or runtime, is stored instead of thrown; Errors still
            // propagate out of run.
            runChecked();
        } catch (Exception e) {
            setException(e);
        }
    }

    /**
     * If there has been an exception of type {@code E}, as passed to the
     * constructor of this {@link CheckedRunnable}, then it is thrown. If
     * there has been another kind of exception then it is thrown (see
     * {@link AbstractCheckedRunnable#raiseRuntime}). If there has been no
     * exception, then this function does nothing.
     *
     * @throws E If there has been an exception of type {@code E}.
     */
    public final void raise() throws E {
        final Exception e = getException();
        // If nothing was stored, isInstance(null) is false and control reaches raiseRuntime.
        if (m_Class.isInstance(e)) {
            throw m_Class.cast(e);
        } else {
            raiseRuntime();
        }
    }
}
