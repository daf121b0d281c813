package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;

/**
 * Models a sequential SEQUENCE task.
 */
public final class GstSequentialSequenceTask extends GstAbstractSequenceTask
{
    /**
     * The SCHEDULE code that a new empty Sequence task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "SEQUENCE";

    /**
     * Construct an instance.
     * @param strRep the source code
     * @param range the range and surrounding comments
     */
    public GstSequentialSequenceTask(final String strRep, final CommentedRange range)
    {
        super(GstTaskType.SEQUENCE, strRep, range);
    }    

    /**
     * Construct a sequential SEQUENCE task based on the default language  
     */
    public GstSequentialSequenceTask()
    {
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
    
    /**
     * Creates an instance based on the {@link #DEFAULT_LANGUAGE default language}. 
     * @return a default SequentialSequenceTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstSequentialSequenceTask createDefault()
    {
        return new GstSequentialSequenceTask();
    }
    
    @Override
    TaskPathSegment getTaskPathForChild(GstTask childTask)
    {
        // indexOf gives -1 for a non-child, so after adding 1 a zero means "not a child". Children
        // are numbered from 1, e.g. indexOf 2 gives segment 3.
        final int index = indexOf(childTask) + 1;   // 1-based index
        if (index == 0)
            throw new IllegalArgumentException("not a child of this task");
        // Each child's segment depends on its position, so inserting or removing a child changes
        // the paths of the children after it.
        return TaskPathSegment.newSequenceIndexSegment(index);
    }
}
