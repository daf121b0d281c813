/*
 * Base for leaf tasks that never have children: the child lists are empty, the count is zero, and
 * the task is fixed size and non-composite.
 */
package valviza.schedule.model;

import java.util.Collections;
import java.util.List;

import valviza.gpparser.CommentedRange;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;

/**
 * A base class for atomic Schedule Language elements
 */
public abstract class GstAbstractElementaryTask extends GstAbstractTask {

    public GstAbstractElementaryTask(GstTaskType type, String stringRepresentation,CommentedRange range) {
        super(type, stringRepresentation,range);
    }
    
    @Override
    public final List<GstTask> getTasks() {
        return Collections.emptyList();
    }
    
    @Override
    public final List<GstTask> getFixedSizeTasks() {
        return Collections.emptyList();
    }
    
    @Override
    public final int getTaskCount() {
        return 0;
    }
    
    /**
     * Not final, but with no children every lookup yields -1, which is what List.indexOf gives for
     * an absent element.
     */
    @Override
    public int indexOf(GstTask child) {
        return -1;
    }    
    
    @Override
    public final boolean isComposite() {
        return false;
    }
    @Override
    public final boolean isFixedSize() {
        return true;
    }
}
