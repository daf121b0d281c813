package valviza.schedule.model;

import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;

/**
 * Implementation of the WHILE task.
 */
public final class GstWhileTask extends SingleChildTask implements ConditionalTask
{
    /**
     * The SCHEDULE code that a new empty WHILE task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "WHILE DO";
    
    /**
     * Null when the condition was not parsed, which includes the default task.
     */
    private final LanguageElement m_ConditionElement;

    /**
     * Constructs an instance
     * 
     * @param strRep the string representation of the WHILE language element
     * @param range the range, with accompanying comments
     * @param condition the condition, or null if not parsed
     */
    public GstWhileTask(final String strRep, final CommentedRange range, LanguageElement condition)
    {
        super(GstTaskType.WHILE, strRep, range);
        m_ConditionElement = condition;
    }

    /**
     * Construct a WHILE task based on the default language  
     */
    public GstWhileTask()
    {
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), null);
    }
    
    /**
     * Creates an instance based on the
     * {@link #DEFAULT_LANGUAGE DEFAULT_LANGUAGE}. 
     * @return a default WhileTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstWhileTask createDefault()
    {
        return new GstWhileTask();
    }
    
    @Override
    public LanguageElement getConditionRange()
    {
        return m_ConditionElement;
    }

    @Override
    public String getConditionText()
    {
        // With no parsed condition the text is empty, never null.
        if (m_ConditionElement == null)
            return "";
        
        final CommentedRange condRange = m_ConditionElement.getCommentedRange();
        // Condition offsets are document positions, but the string representation starts at this
        // task's leading-comment start, so both ends are shifted. E.g. a task at 100 with a
        // condition spanning 106 to 115 gives substring(6, 15). The condition's own comments are
        // included.
        final int docOffset = getCommentedRange().getLeadingCommentStart();
        
        return getStringRepresentation().substring(
                condRange.getLeadingCommentStart() - docOffset,
                condRange.getTrailingCommentEnd() - docOffset);
    }
    
    @Override
    TaskPathSegment getTaskPathForChild(final GstTask childTask)
    {
        if (indexOf(childTask) == -1)
            throw new IllegalArgumentException("not a child of this task");
        // A WHILE has a single child, so that child always gets the same WHILE_TASK_SEGMENT.
        return TaskPathSegment.WHILE_TASK_SEGMENT;
    }
    
    @Override
    protected List<Problem> calculateProblems(ScheduleEditContext context)
    {
        // The scanned text has END appended, closing the block the way the default text "WHILE DO"
        // does not. The superclass problem checks are not run.
        return scanForInvalidPathnames(context,getStringRepresentation()+"\n"+"END");
    }
}
