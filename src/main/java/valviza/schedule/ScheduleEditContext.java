package valviza.schedule;

import java.util.List;

import javax.swing.JEditorPane;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.util.Pair;

/**
 * The context in which a schedule is being edited.
 * In many methods "names" are used, these may be fully or partially qualified names depending
 * on the context of the names.
 */
public interface ScheduleEditContext
{
    /**
     * Replaces the schedule with the given text. Callers must handle ParseFailedException when the
     * text cannot be parsed.
     */
    public void setScheduleText(String newText) throws ParseFailedException;


    /**
     * Returns a new EditorBuilder to create completion-editors.
     * @param tooltip the tooltip for the editor
     */
    public EditorBuilder createEditor(String tooltip);


    /**
     * Gets all saved variable sets that are reachable by this context. This does
     * not include saved variable sets defined in this element.
     *
     * @return a list of paths to the sets, may be empty
     */
    public List<String> getReachableSavedVariableSets();


    /**
     * Gets all tasks that are reachable by this context. This does not
     * include tasks defined in this element.
     *
     * @return a list of paths to the tasks, may be empty
     */
    public List<String> getReachableTasks();


    /**
     * Looks up the parameters for a task.
     *
     * @param qualifiedTaskName fully qualified name of the task, must not be null
     * @return the parameters, may be empty, never null
     */
    public List<Pair<String,String>> getTaskParameters(String qualifiedTaskName);


    /**
     * Returns a GpromsCompletionQuery that can calculate completion on this
     * gPROMS element.
     *
     * @return the completion query, may be null if completions aren't supported
     */
    public GpromsCompletionQuery getCompletionQuery(CompletionType completionType);


    /**
     * Returns the possible values of the selector with the given name.
     *
     * @param varName the name of the selector variable
     * @return an array of selector values
     */
    public String[] getSelectorValues(String varName);


    /**
     * Returns the names of all variables that are local to this
     * task.  The name is fully qualified.
     *
     * @return an array of variable names, may be empty
     */
    public String[] getLocalVariables();


    /**
     * Returns true if the context is editable - ie should all "Add" etc layers
     * be disabled?
     */
    public boolean isEditable();

    /** Fluent builder class of completion-capable editors. */
    public static abstract class EditorBuilder
    {
        /**
         * Both flags default to true, so an unconfigured builder gives an editable editor that
         * shows completion keywords.
         */
        protected boolean m_ShowCompletionKeywords = true;
        protected boolean m_Editable = true;

        /**
         * Returns this so that calls can be chained, e.g.
         * createEditor(tip).showCompletionKeywords(false).editable(false).build().
         */
        public EditorBuilder showCompletionKeywords(boolean show)
        {
            m_ShowCompletionKeywords = show;
            return this;
        }

        /**
         * Sets whether the built editor accepts edits. It returns this for chaining.
         */
        public EditorBuilder editable(boolean editable)
        {
            m_Editable = editable;
            return this;
        }

        /**
         * Subclasses read the protected flags as they are at the time build is called, so flags
         * set after build do not affect an editor that was already built.
         */
        public abstract JEditorPane build();
    }

    /** Enum describing all completion types that can be requested from context. */
    public enum CompletionType
    {
        /** All symbols */
        ALL_SYMBOLS,
        /** Variables */
        VARIABLES,
        /** Variables and parameters */
        VARS_PARAMS,
        /** Selectors */
        SELECTORS,
        /** Unit ports */
        UNIT_PORTS;
    }
}
