package valviza.schedule.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * A SCHEDULE RESTORE task, specifying a list of S-file names to be read
 */
public class GstRestoreTask extends GstAbstractElementaryTask
{
    /**
     * The SCHEDULE code that a new empty Restore task is created with.
     */
    private static final String DEFAULT_LANGUAGE = "RESTORE \"\"";

    /**
     * The set of flag bits in the (signalled) restore flags statement
     */
    private final int m_RestoreFlags;

    /**
     * The list of filenames being read
     */
    private final List<String> m_FileNames;
    
    /**
     * Constructs an instance
     * 
     * @param stringRepresentation the stringRepresentation
     * @param range the range with accompanying comments
     * @param restoreFlags the restore flags
     * @param filenames the file names specified
     */
    public GstRestoreTask(final String stringRepresentation,
                          final CommentedRange range,
                          final int restoreFlags,
                          final List<String> filenames)
    {
        super(GstTaskType.RESTORE, stringRepresentation, range);
        m_RestoreFlags = restoreFlags;
        // Copies the caller's list so later changes to it do not alter this task. A null list
        // gives an empty one.
        m_FileNames = new ArrayList<>();
        if (filenames != null)
            m_FileNames.addAll(filenames);
    }
    
    /**
     * Constructor for a RESTORE task based on the default language  
     */
    public GstRestoreTask()
    {
        // The default holds a single empty name, matching the empty quoted name in
        // DEFAULT_LANGUAGE, with no flag bits set.
        this(DEFAULT_LANGUAGE, defaultRange(DEFAULT_LANGUAGE), 0, Collections.singletonList(""));
    }
    
    /**
     * Returns the internal mutable list, not a copy, so callers that change it change this task's
     * file names.
     */
    public List<String> getFileNames()
    {
        return m_FileNames;
    }
    
    /**
     * Creates an instance based on the
     * {@link #DEFAULT_LANGUAGE default language}. 
     * @return a default RestoreTask
     * @see #DEFAULT_LANGUAGE
     */
    static GstRestoreTask createDefault()
    {
        return new GstRestoreTask();
    }

    public int getRestoreFlags()
    {
        return m_RestoreFlags;
    }
    
    @Override
    protected List<Problem> calculateProblems(final ScheduleEditContext context)
    {
        // Stops at the first invalid name and reports only that one error. The superclass checks
        // run only when every name passes. An empty list goes straight to them.
        for (String s : m_FileNames)
        {
            if (!FileUtilities.isValidName(s))
                return Problems.singleError("Invalid filename");
        }
        return super.calculateProblems(context);
    }
}
