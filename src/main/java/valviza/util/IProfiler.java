package valviza.util;

import java.io.Writer;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

public interface IProfiler
{
    /**
     * Timing statistics for one step. Times are kept in nanoseconds and reported in whole
     * milliseconds.
     */
    public static final class Stats
    {
        enum Type
        {
            /**
             * A parent step that will also include child step times that will caculate the overall total as well
             * as the total of its children
             */
            TIMED_PARENT, 
            /**
             * A parent that has less accurate accumulated total and child times
             */
            ACCUMULATED_PARENT,
            /**
             * A step that does not have children
             */
            LEAF
        };

        /**
         * New stats start as LEAF, and only setType changes the type.
         */
        private Type m_Type = Type.LEAF;
        private int m_Count = 0;

        /**
         * These values are represented in nanos
         */
        private long m_TotalNanos = 0;;
        private long m_MaxNanos = 0;;

        public Stats()
        {
            super();
        }

        /**
         * Copies every field, giving an independent snapshot of the source.
         */
        public Stats (Stats s)
        {
            m_Count = s.m_Count;
            m_TotalNanos = s.m_TotalNanos;
            m_MaxNanos = s.m_MaxNanos;
            m_Type = s.m_Type;
        }

        public Type getType()
        {
            return m_Type;
        }

        public int getCount()
        {
            return m_Count;
        }

        public long getMeanTime()
        {
            // Divides the already truncated millisecond total. For example, 2,500,000 ns over 3
            // calls gives 2 ms / 3 = 0. Returns 0 when nothing was recorded.
            return m_Count == 0 ? 0 : getTotalTime() / m_Count;
        }

        /**
         * The total of all accumulated times
         * 
         * @return time in milliseconds
         */
        public long getTotalTime()
        {
            return toMillis(m_TotalNanos);
        }

        public long getMaxTime()
        {
            return toMillis(m_MaxNanos);
        }

        public void accumulateNanos(long nanoDelta)
        {
            // Each call counts as one sample. A negative delta lowers the total but never the
            // maximum, which starts at 0.
            m_Count += 1;

            m_TotalNanos += nanoDelta;
            
            if (m_MaxNanos < nanoDelta)
            {
                m_MaxNanos = nanoDelta;
            }
        }

        @Override
        public String toString()
        {
            return "Stats[type=" + m_Type + ", count=" + m_Count + ", totalTime=" + getTotalTime() + " ms, maxTime=" + getMaxTime() + " ms]";
        }

        protected long toMillis(long nanos)
        {
            // The conversion truncates toward zero, so 1,999,999 ns is reported as 1 ms.
            return TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS);
        }

        public void setType(Type type)
        {
             m_Type = type;
        }
    }


    /**
     * A step is just some time span and we will specify the start and finish points by call the start/finish step methods
     * 
     * @param stepName - unique identifier of the step
     */
    void startStep(String stepName);

    /**
     * When finished the step, call this method and it will record the timing information
     * 
     * @param stepName - a unique name used to identify the step
     * @return - total milliseconds that have been recorded for the specified step
     */
    long finishStep(String stepName);

    /**
     * Update statistics for the given step name with the specified time period in nanoseconds.
     * 
     * @param stepName 
     * @param nanoDelta
     */
    void accumulateStatistic(String stepName, long nanoDelta);

    /**
     * If an exception occurs while profiling, we might not want to report the results but we need to ensure subsequent steps get
     * reported in the correct nesting order but not get reported in the same thread execution stack if possible
     * 
     * @param stepName
     */
    void cancelStep(String stepName);

    /**
     * Invalidates all previously started steps with a given prefix - i.e. the prefix must exactly match the start
     * of the step name including 'case' 'whitespace' and 'overloading'
     * 
     * @param prefix all steps that start with this prefix should be cancelled
     */
    void cancelAll(String prefix);

    Stats getStepStatistics(String stepName);
    SortedMap<String, Stats> getAllStatistics();

    void clearStatistics();

    void printStatistics(Writer w);

    @Override
    String toString();
}
