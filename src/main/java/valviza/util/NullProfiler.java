package valviza.util;

import java.io.Writer;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Imlementation of profiling functionality, which disables the profiling
 * mechanism (uses the null object pattern).  The nature of
 * this class is that any profiling calls made to it will do nothing.
 */
public enum NullProfiler implements IProfiler
{
    /**
     * The only instance. Every recording call is ignored, and every query returns an empty or zero
     * result.
     */
    INSTANCE;

    /**
     * See {@link IProfiler#getAllStatistics()}.  In this implementation,
     * there is nothing in the profiler so the return value is an empty map.
     *
     * @return the empty map.
     */
    @Override
    public SortedMap<String, Stats> getAllStatistics()
    {
        // A new map is built on each call, so a caller that adds to the result never changes what
        // later callers see.
        return new TreeMap<String, Stats>();
    }

    /**
     * See {@link IProfiler#startStep(String)}.  In this implementation, this
     * method does nothing.
     *
     * @param stepName {@inheritDoc}
     */
    @Override
    public void startStep(String stepName)
    {
        // no-op
    }

    /**
     * See {@link IProfiler#finishStep(String)}.  In this implementation, this
     * method always returns 0.
     *
     * @param stepName {@inheritDoc}
     * @return 0.
     */
    @Override
    public long finishStep(String stepName)
    {
        // Always 0, because startStep records no start time.
        return 0;
    }

    /**
     * Used for cancelling steps, such as when an exception was thrown
     * abruptly teminating the step.  In this implementation, does nothing.
     *
     * @param stepName {@inheritDoc}
     */
    @Override
    public void cancelStep(String stepName)
    {
        // no-op
    }

    /**
     * See {@link IProfiler#cancelAll(String)}.  In this implementation, this
     * method does nothing.
     *
     * @param masterStep {@inheritDoc}
     */
    @Override
    public void cancelAll(String masterStep)
    {
        // no-op
    }

    /**
     * See {@link IProfiler#getStepStatistics(String)}.  In this implementation,
     * there is nothing in the step so this method returns a profiler
     * statistic of 0.
     *
     * @param stepName {@inheritDoc}
     * @return the 0 statistic.
     */
    @Override
    public Stats getStepStatistics(String stepName)
    {
        // A fresh object on each call; nothing is kept between calls.
        return new Stats();
    }

    /**
     * See {@link IProfiler#clearStatistics()}.  In this implementation, this
     * method does nothing.
     */
    @Override
    public void clearStatistics()
    {
        // no-op
    }

    /**
     * See {@link IProfiler#printStatistics(Writer)}.  In this implementation,
     * this method does nothing.
     *
     * @param out {@inheritDoc}
     */
    @Override
    public void printStatistics(Writer out)
    {
        // no-op
    }

    @Override
    public String toString()
    {
        // Fixed text, so logs show that profiling is switched off.
        return "Null profiler";
    }

    /**
     * See {@link IProfiler#accumulateStatistic(String, long)}.  For a null profiler,
     * this method does nothing.
     *
     * @param stepName {@inheritDoc}
     * @param msTime {@inheritDoc}
     */
    @Override
    public void accumulateStatistic(String stepName, long msTime)
    {
        // no-op
    }
}
