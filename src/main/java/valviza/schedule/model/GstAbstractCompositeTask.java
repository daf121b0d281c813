/*
 * Base for tasks that hold child tasks: isComposite is fixed to true, and subclasses supply
 * package-private hooks to replace or remove a child and to build the path segment that locates a
 * child.
 */
package valviza.schedule.model;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;

public abstract class GstAbstractCompositeTask extends GstAbstractTask {
    
    public GstAbstractCompositeTask(GstTaskType type, String stringRep, CommentedRange range) {
        super(type, stringRep, range);
    }
    
    @Override
    public final boolean isComposite() {
        return true;
    }
    
    /**
     * Do not call directly.
     */
    abstract void setTaskImpl(GstTask child, int index);

    /**
     * Do not call directly.
     */
    abstract void removeTaskImpl(GstTask child);
    
    abstract TaskPathSegment getTaskPathForChild(GstTask child);
}
