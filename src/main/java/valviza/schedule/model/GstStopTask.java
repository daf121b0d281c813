package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

public class GstStopTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty Stop task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "STOP";

    public GstStopTask(final String stringRepresentation, final CommentedRange range)
    {
        super(GstTaskType.STOP, stringRepresentation, range);
    }
    
    /**
     * Constructor for a SCHEDULE Stop task based on the default language  
     */
    public GstStopTask()
    {
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
    
    /**
     * Creates an instance based on the
     * {@link #DEFAULT_LANGUAGE default language}. 
     * @return a default StopTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstStopTask createDefault()
    {
        return new GstStopTask();
    }

    @Override
    public String getShortDescription()
    {
        // The task holds no data beyond its keyword, so the description is just the upper-cased
        // keyword.
        return getTaskType().getKeyword().toUpperCase();
    }

    @Override
    public String getLongDescription()
    {
        // The long and short descriptions are the same text.
        return getShortDescription();
    }
}
