package valviza.schedule.model;

import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * A SCHEDULE SAVE task, specifying an S-file name to be written to 
 */
public class GstSaveTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty Save task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "SAVE \"\"";

    /**
     * The set of flag bits in the (signalled) save flags statement
     */
    private final int m_SaveFlags;

    /**
     * The filename being written to
     */
    private final String m_SaveFilename;
    
    /**
     * Constructs an instance
     * @param stringRepresentation the source code
     * @param range the range and surrounding comments
     * @param saveFlags the save flags specified
     * @param filename the filename specified
     */
    public GstSaveTask(final String stringRepresentation,
                       final CommentedRange range,
                       final int saveFlags,
                       final String filename)
    {
        super(GstTaskType.SAVE, stringRepresentation, range);
        m_SaveFlags = saveFlags;
        // Stored as given, with no null check. calculateProblems passes it directly to
        // FileUtilities.isValidName.
        m_SaveFilename = filename;
    }
    
    /**
     * Construct a SAVE task based on the default language  
     */
    public GstSaveTask()
    {
        // The default has no flag bits set and an empty file name, matching the empty quoted name
        // in DEFAULT_LANGUAGE.
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), 0, "");
    }
    
    /**
     * Creates an instance based on the {@link #DEFAULT_LANGUAGE default language}. 
     * @return a default SaveTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstSaveTask createDefault()
    {
        return new GstSaveTask();
    }

    public int getSaveFlags()
    {
        return m_SaveFlags;
    }

    public String getSaveFilename()
    {
        return m_SaveFilename;
    }
    
    @Override
    protected List<Problem> calculateProblems(final ScheduleEditContext context)
    {
        // An invalid name returns just this single error. The superclass problem checks are
        // skipped in that case.
        if (!FileUtilities.isValidName(m_SaveFilename))
            return Problems.singleError("Invalid filename");
        
        return super.calculateProblems(context);
    }
}
