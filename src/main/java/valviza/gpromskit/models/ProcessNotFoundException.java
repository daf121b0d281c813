/*
 * A single exception type that carries either a plain message or a list of two or more conflicting
 * process names. getMessage builds its text from the list when one was given and otherwise returns
 * the message passed to the constructor.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Indicates that a process could not be found, or that multiple processes are referenced.
 */
public class ProcessNotFoundException extends Exception
{
    private final ImmutableList<String> m_Names;

    public ProcessNotFoundException (String message)
    {
        super (message);
        m_Names = null;
    }

    public ProcessNotFoundException (Collection<String> processNames)
    {
        // At least two names are required; an empty or single-name collection throws
        // IllegalArgumentException. The copy keeps later changes to the caller's collection out of
        // the message.
        Preconditions.checkArgument (processNames.size () > 1);
        m_Names = ImmutableList.copyOf (processNames);
    }

    @Override
    public
            String
            getMessage ()
    {
        if (null == m_Names)
            return super.getMessage ();
        return getConflictMessage ();
    }

    private
            String
            getConflictMessage ()
    {
        // For example, names A and B give "Multiple processes are referenced: [A, B]".
        return "Multiple processes are referenced: " + m_Names;
    }
}
