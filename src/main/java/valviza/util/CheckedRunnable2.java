package valviza.util;

/**
 * Similar to {@link Runnable} but allows a check exception of a given type to
 * be thrown once {@link Runnable#run} has run.
 * <p>
 * The exception thrown by the {@link Runnable#run} method is cached rather than
 * simply thrown because as a {@link Runnable}, the {@link Runnable#run} method
 * cannot throw a check exception. The result is a check exception or a runtime
 * exception is thrown by calling {@link CheckedRunnable2#raise}.
 * <p>
 * This is similar to {@link CheckedRunnable}, except two types of exceptions
 * can be generated.
 * 
 *
 * @param <E1> The first possible type of check exception to be thrown with.
 * @param <E2> The second possible type of check exception to be thrown with.
 */
public abstract class CheckedRunnable2<E1 extends Exception, E2 extends Exception> extends AbstractCheckedRunnable {

    /**
     * Both classes are tested by raise, E1 first.
     */
    private Class<E1> m_Class1;
    private Class<E2> m_Class2;

    /**
     * Default constructor.
     *
     * @param clazz1 The class of check exceptions of type {@code E1} that could
     * occur.
     * @param clazz2 The class of check exceptions of type {@code E2} that could
     * occur.
     */
    public CheckedRunnable2(Class<E1> clazz1, Class<E2> clazz2) {
        m_Class1 = clazz1;
        m_Class2 = clazz2;
    }

    /**
     *
     * @return The class of the first check exception.
     */
    public Class<E1> getExceptionClass1() {
        return m_Class1;
    }

    /**
     *
     * @return The class of the second check exception.
     */
    public Class<E2> getExceptionClass2() {
        return m_Class2;
    }

    /**
     * Function that gets executed by {@link #run} but can throw a check
     * exception if something is wrong.
     *
     * @throws E1 First possible check exception.
     * @throws E2 Second possible check exception.
     */
    public abstract void runChecked() throws E1, E2;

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
     * If there has been an exception, and if it is one of the two check
     * exception types passed as a parameter when creating this
     * {@link CheckedRunnable2} object, then that is raised. Otherwise
     * if there has been another kind of exception (i.e. neither of
     * {@code Class<E1>} or {@code Class<E2>}), then it is thrown (see
     * {@link AbstractCheckedRunnable#raiseRuntime}). If there has been no
     * exception, then this function does nothing.
     *
     * @throws E1 If there was an exception of type {@code E1}.
     * @throws E2 If there was an exception of type {@code E2}.
     */
    public final void raise() throws E1, E2 {
        final Exception e = getException();

        // E1 is tested first. An exception that is an instance of both classes, as when one class
        // extends the other, is thrown as E1.
        if (m_Class1.isInstance(e)) {
            throw m_Class1.cast(e);
        }

        if (m_Class2.isInstance(e)) {
            throw m_Class2.cast(e);
        }

        // An exception of neither class, or none at all, is handed to raiseRuntime.
        raiseRuntime();
    }
}
