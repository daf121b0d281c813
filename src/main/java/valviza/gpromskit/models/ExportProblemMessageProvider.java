package valviza.gpromskit.models;

import com.google.common.collect.ListMultimap;

/**
 * Interface to be implemented by Exceptions which have the capability of providing descriptive messages for
 * different types of ExportProblems, including headers for sets of problems.
 */
public interface ExportProblemMessageProvider
{
    /**
     * Standard, non-{@literal null}, header key for all ExportProblem messages.
     */
    public static final String MESSAGE_HEADER_KEY = "MESSAGE_HEADER_KEY";

    /**
     * <p>Provides a mapping from descriptive keys to the messages they describe.</p>
     * 
     * @return a mapping of descriptive keys to message Strings. 
     *         Must not be {@literal null} and must not be empty.
     *         Must contain entry with key MESSAGE_HEADER_KEY, except when only a single message is available.
     */
    public ListMultimap<String,String> getMessageMapping();
}
