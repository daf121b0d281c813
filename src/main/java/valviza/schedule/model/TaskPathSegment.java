package valviza.schedule.model;

//==============================================================
/**
 * One segment of a task path: its text, the index of the child
 * task it refers to and how the size of the children is
 * determined.
 */
public class TaskPathSegment {
    /**
     * How the number of child tasks referenced by a segment is
     * determined.
     */
    public enum ChildSizePolicy {
        /**
         * Segments with this policy have a fixed child count; only the factory methods below
         * create the two dynamic policies.
         */
        FIXED, 
        SEQUENCE_DYNAMIC, 
        PARALLEL_DYNAMIC
    }



    //--------------------------------------------------------------
    public static final TaskPathSegment SCHEDULE_TASK_SEGMENT = new TaskPathSegment("$", 0, ChildSizePolicy.FIXED);
    /**
     * Empty segment text, so this segment prints as nothing in a path.
     */
    public static final TaskPathSegment FIRST_TASK_SEGMENT = new TaskPathSegment("", 0, ChildSizePolicy.FIXED);
    public static final TaskPathSegment WHILE_TASK_SEGMENT = new TaskPathSegment("W", 0, ChildSizePolicy.FIXED);
    /**
     * The "f" segment refers to child 1, unlike the other fixed constants, which refer to child 0
     * (or -1 for "@").
     */
    public static final TaskPathSegment FALSE_TASK_SEGMENT = new TaskPathSegment("f", 1, ChildSizePolicy.FIXED);
    public static final TaskPathSegment TRUE_TASK_SEGMENT = new TaskPathSegment("t", 0, ChildSizePolicy.FIXED);
    /**
     * Index -1 refers to no child; getIndex returns -1 for this segment.
     */
    public static final TaskPathSegment ORPHAN_TASK_SEGMENT = new TaskPathSegment("@", -1, ChildSizePolicy.FIXED);

    private final String m_Segment;
    /**
     * Never null, since the constructor takes a primitive int; hashCode unboxes it directly.
     */
    private final Integer m_Index;
    private final ChildSizePolicy m_ChildSizePolicy;

    /**
     * The sole constructor.
     * 
     * @param segment The segment text
     * @param index The index reference
     * @param sizePolicy How to determine the size of the referenced
     *        child tasks
     */
    private TaskPathSegment (String segment, int index, ChildSizePolicy sizePolicy) {
        m_Segment = segment;
        m_Index = index;
        m_ChildSizePolicy = sizePolicy;
    }

    /**
     * Text, index and policy must all match, so a sequence segment "2" and a parallel segment "2"
     * are not equal.
     */
    @Override
    public boolean equals (Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if ( !(object instanceof TaskPathSegment)) {
            return false;
        }
        TaskPathSegment that = (TaskPathSegment)object;
        return
            (this.m_Index.equals(that.m_Index)
                 && this.m_Segment.equals(that.m_Segment)
                 && this.m_ChildSizePolicy.equals(that.m_ChildSizePolicy));
    }

    /**
     * Uses the same three fields as equals. Example: sequence segment "2" gives "2".hashCode() =
     * 50, then 50 * 31 + 1 = 1551, then 1551 * 31 + ordinal 1 = 48082.
     */
    @Override
    public int hashCode () {
        int result = m_Segment.hashCode();
        result = 31 * result + m_Index;
        result = 31 * result + m_ChildSizePolicy.ordinal();
        return result;
    }

    /**
     * Creates a segment for the given 1-based child of a sequence.
     * 
     * @param index the 1-based child index
     * @return the new segment
     */
    public static TaskPathSegment newSequenceIndexSegment (int index) {
        // Index 1 gives text "1" and 0-based index 0. An index of 0 or less is not checked and
        // gives a negative index.
        return new TaskPathSegment(String.valueOf(index), index - 1, ChildSizePolicy.SEQUENCE_DYNAMIC);
    }

    /**
     * Creates a segment for the given 1-based child of a parallel
     * task.
     * 
     * @param index the 1-based child index
     * @return the new segment
     */
    public static TaskPathSegment newParallelIndexSegment (int index) {
        return new TaskPathSegment(String.valueOf(index), index - 1, ChildSizePolicy.PARALLEL_DYNAMIC);
    }

    /**
     * Returns the 0-based index of the referenced child.
     * 
     * @return the index
     */
    public int getIndex () {
        return m_Index;
    }

    /**
     * Returns how the size of the referenced child tasks is
     * determined.
     * 
     * @return the child size policy
     */
    public ChildSizePolicy getChildSizePolicy () {
        return m_ChildSizePolicy;
    }

    @Override
    public String toString () {
        // Only the text is printed, so segments that differ only in policy print the same.
        return m_Segment;
    }
}
