package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;

/**
 * Elementary task holding only its source text. Unlike most tasks here, it has no createDefault
 * factory.
 */
public class GstSendMathInfoTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty SendMathInfo task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "SENDMATHINFO # SIGNALID \"Message\" STATUS StatVar";
    
    public GstSendMathInfoTask(final String stringRepresentation, final CommentedRange range)
    {
        super(GstTaskType.SENDMATHINFO, stringRepresentation, range);
    }
    
    /**
     * Constructor for a SCHEDULE SendMathInfo task based on the default language  
     */
    public GstSendMathInfoTask()
    {
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
}
