package valviza.schedule.model;

import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.ListLanguageElement;
import valviza.schedule.GstTaskType;

public class GstSwitchTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty Switch task is created with.
     */
    private static final String DEFAULT_LANGUAGE =
        "SWITCH\n" +
        "END";
    
    /**
     * Null when there are no assignment statements, which includes the default task.
     */
    private final ListLanguageElement<AssignmentStatement> m_Detail;
    
    /**
     * Constructs an instance
     * 
     * @param stringRepresentation the StringRepresentation of the Switch language element
     * @param range the range, with accompanying comments
     * @param detail the assignment statements, or null if none
     */
    public GstSwitchTask(final String stringRepresentation,
                         final CommentedRange range,
                         final ListLanguageElement<AssignmentStatement> detail)
    {
        super(GstTaskType.SWITCH, stringRepresentation, range);
        m_Detail = detail;
    }

    /**
     * Constructor for a SCHEDULE Switch task based on the default language  
     */
    public GstSwitchTask()
    {
        // Passing null detail makes getAssignmentBlock and getChildElements return null rather
        // than an empty value.
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), null);
    }
    @Override
    public String getShortDescription()
    {
        // The short description leaves out the assignments, so "..." marks that there may be more.
        return getTaskType().getKeyword().toUpperCase()+"...";
    }
    
    /**
     * Gets the assignment statements
     * 
     * @return the assignment statements
     */
    public ListLanguageElement<AssignmentStatement> getAssignmentBlock()
    {
        return m_Detail;
    }
    
    @Override
    public List<? extends LanguageElement> getChildElements()
    {
        // Returns null, not an empty list, when there is no detail, so callers must check for
        // null. Otherwise the list has one element: the whole assignment block.
        return m_Detail == null ? null : Collections.singletonList(m_Detail);
    }
}
