package valviza.schedule.model;

import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * The implementation of a Schedule task. 
 */
public final class GstScheduleTask extends SingleChildTask
{
    /**
     * The SCHEDULE code that a new empty Schedule task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "SCHEDULE";

    /**
     * The model of which this is the root.
     */
    private ScheduleModelImpl m_Model = null;
    
    /**
     * Construct an instance.
     * @param strRep the source code
     * @param range the range and surrounding comments
     */
    public GstScheduleTask(final String strRep, final CommentedRange range)
    {
        super(GstTaskType.SCHEDULE, strRep, range);
    }    

    /**
     * Construct a SCHEDULE task based on the default language  
     */
    public GstScheduleTask()
    {
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE));
    }
    
    /**
     * Creates an instance based on the {@link #DEFAULT_LANGUAGE default language}. 
     * @return a default ScheduleTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstScheduleTask createDefault()
    {
        return new GstScheduleTask();
    }
    
    /**
     * Sets the model of which this is the root. 
     * @param model the model
     */
    void setModel(final ScheduleModelImpl model)
    {
        // Package-private. It stays null until the owning model sets it, so getModel returns null
        // for a root that has not been attached to a model.
        m_Model = model;
    }
    
    /**
     * Obtains the model of which this is the root. 
     * @return the model
     */
    ScheduleModelImpl getModel()
    {
        return m_Model;
    }
    
    @Override
    TaskPathSegment getTaskPathForChild(GstTask childTask)
    {
        // The index check only rejects tasks that are not children. The one child always maps to
        // the same FIRST_TASK_SEGMENT.
        if (indexOf(childTask) == -1)
            throw new IllegalArgumentException("not a child of this task");
        return TaskPathSegment.FIRST_TASK_SEGMENT;
    }
    
    @Override
    protected List<Problem> calculateProblems(final ScheduleEditContext context)
    {
        // The root reports no problems of its own. It does not call the superclass check, so no
        // further scan runs at this level.
        return Problems.none();
    }
}
