package valviza.schedule;

import java.awt.Color;
import java.util.List;

import valviza.gpparser.LanguageElement;
import valviza.util.Problem;

/**
 * Represents a "unit of work" within a Schedule.
 * Might be a composite task (eg Sequence), a basic task (eg a message to the screen) 
 * or an MI-specific task (eg step the model and receive results).
 */
public interface GstTask extends LanguageElement
{
    /**
     * Whether a task is shown collapsed or expanded in the tree.
     */
    public enum ExpandedState
    {
        /**
         * Only two states. Fixed-size tasks are described as never being expanded or collapsed.
         */
        COLLAPSED, EXPANDED;
    }

    /**
     * Returns this task's type.
     */
    public GstTaskType getTaskType();


    /**
     * Returns an unmodifiable list of this task's children.
     */
    public List<GstTask> getTasks();


    /**
     * Returns an unmodifiable list of this task's children, except
     * Comments whose expansion size is fixed (ie all at top-level).
     */
    public List<GstTask> getFixedSizeTasks();

    
    /**
     * Returns the number of children that this task has.
     */
    public int getTaskCount();
    
    
    /**
     * Returns this task's parent.
     */
    public GstTask getParent();
    
    
    /**
     * Returns the index of a task within this task.
     */
    public int indexOf(GstTask task);
    
    
    /**
     * Returns true if this task is a composite task (ie does not represent
     * a single, atomic unit of work). 
     */
    public boolean isComposite();


    /**
     * Returns true if this task is of fixed size (ie a "comment" which isn't expanded/collapsed) 
     * or false otherwise.
     */
    public boolean isFixedSize();


    /**
     * Returns a short description of the task suitable for showing in the schedule tree.
     * This can contain details about the task, such as the first part of a comment, an expression
     * in an If task or the name of the task called in a perform task.
     */
    public String getShortDescription();


    /** 
     * Returns a longer description of the task, suitable for a tool tip or similar.
     */
    public String getLongDescription();
    
    
    /**
     * Returns a longer description of the task, with HTML formatting. Also contains
     * a longer discussion of the GstTaskType.
     */
    public String getHtmlFullDescription();


    /**
     * The state the tree draws this task in. It is changed through
     * GstActionSupport.setExpandedState and reported to listeners through expansionChanged.
     */
    public ExpandedState getExpandedState();


    /**
     * Returns the colour that the tree should be drawn in for this GstTask.
     */
    public Color getColour();


    /**
     * Returns all the Problems associated with this task.
     */
    public List<Problem> getProblems();
}
