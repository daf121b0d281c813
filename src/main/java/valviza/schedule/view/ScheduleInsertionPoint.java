package valviza.schedule.view;

import java.util.ArrayList;
import java.util.List;

import valviza.schedule.GstTask;
import valviza.schedule.model.TaskPath;
import valviza.schedule.model.TaskPathSegment;

/**
 * An abstraction for communicating points of insertion indirectly-but-inexpensively between the model and the view
 * layers.
 * <p/>
 * The view layer requests an insertion, but is unaware of the dynamic placement modes that the model layer may be aware
 * of. This is used as a messenger of sorts to keep things decoupled but still transparent.
 * <p/>
 * Note that some of the halfhearted efforts at functional programming in this class are not to make it more of a
 * 'functional class' but rather to support the idea that its instances are as a whole 'derived data' - i.e. the same
 * way that a result set is derived from a database query. As such, all 'instance' data is declared final.
 */
public class ScheduleInsertionPoint
{
    // XXX note that it is assumed that null placement pairs with null anchor and null parent; this grouping is
    // mutually exclusive to assuming that anchor & parent are not null and placement is not null either
    private final TaskPath m_Anchor;
    /**
     * Position within m_Parent: the anchor's sibling index for BEFORE/AFTER, 1 for FALSE, and 0
     * for TRUE and INSERT when built from a task.
     */
    private final RelativePlacement m_Placement;
    private final TaskPath m_Parent;
    private final int m_AnchorIndex;

    public enum RelativePlacement {BEFORE, AFTER, INSERT, TRUE, FALSE}

    /**
     * Indicates the task path graph's insertion token. The insertion token is special in that it is always inserted at
     * index 0 relative to the graph's root.
     */
    public ScheduleInsertionPoint()
    {
        // Empty paths serve as both anchor and parent, with INSERT at index 0.
        this(new TaskPath(), new TaskPath(), RelativePlacement.INSERT, 0);
    }

    public ScheduleInsertionPoint(GstTask anchor, RelativePlacement placement)
    {
        m_Anchor = new TaskPath(anchor);
        m_Placement = placement;
        // BEFORE/AFTER requires the anchor to have a parent, and the point refers to the anchor's
        // slot in it. Other placements use the anchor as its own parent.
        if (m_Placement == RelativePlacement.BEFORE || m_Placement == RelativePlacement.AFTER) {
            m_Parent = new TaskPath(anchor.getParent());
            m_AnchorIndex = anchor.getParent().indexOf(anchor);
        } else {
            m_Parent = m_Anchor;
            if (m_Placement == RelativePlacement.FALSE)
                m_AnchorIndex = 1;
            else
                m_AnchorIndex = 0;
        }
    }

    /**
     * Inserts directly into parent at the given child index. The index is not checked here.
     */
    public static ScheduleInsertionPoint createInsertPoint(GstTask parent, int index)
    {
        return new ScheduleInsertionPoint(new TaskPath(parent), new TaskPath(parent), RelativePlacement.INSERT, index);
    }

    private ScheduleInsertionPoint(TaskPath anchor, TaskPath parent, RelativePlacement placement, int anchorIndex)
    {
        m_Anchor = anchor;
        m_Parent = parent;
        m_Placement = placement;
        m_AnchorIndex = anchorIndex;
    }

    /**
     * Creates an insertion point object for an internal move by paying attention to MovedTaskPaths so that the
     * insertion point has no pre/post fixed data to make it succeed/fail.
     * @param insertionPointSiblings The possible candidates where the movedTaskPaths might be inserted.
     * @param movedTaskPaths The paths being moved by the internal move action.
     * @return a new ScheduleInsertionPoint representing the correct position for an internal move action.
     */
    public ScheduleInsertionPoint createForInternalMove(List<TaskPath> insertionPointSiblings, List<TaskPath> movedTaskPaths)
    {
        // An empty list passes the same-parent check and yields an unchanged copy. Mixed parents
        // are always rejected.
        if (!taskPathsShareSameParent(movedTaskPaths)) {
            throw new IllegalArgumentException("movedTaskPaths fail to share the same parent.");
        } else if (movedTaskPaths.isEmpty()) {
            return new ScheduleInsertionPoint(m_Anchor, m_Parent, m_Placement, m_AnchorIndex);
        } else {
            // TRUE/FALSE placements never take the advance-to-parent branch, even when every
            // sibling at the position is being moved.
            if (movedTaskPathsContainsAllParentTasksForPosition(movedTaskPaths, insertionPointSiblings) &&
                m_Placement != RelativePlacement.TRUE && m_Placement != RelativePlacement.FALSE)
            {
                // The original parent will be removed, meaning that the insertion point must advance
                if (m_Anchor.getTailSegment().equals(TaskPathSegment.TRUE_TASK_SEGMENT))
                    return new ScheduleInsertionPoint(m_Parent, m_Parent, RelativePlacement.TRUE, 0);
                else if (m_Anchor.getTailSegment().equals(TaskPathSegment.FALSE_TASK_SEGMENT))
                    return new ScheduleInsertionPoint(m_Parent, m_Parent, RelativePlacement.FALSE, 1);
                else
                    return new ScheduleInsertionPoint(m_Parent, m_Parent, RelativePlacement.INSERT, 0);
            } else {
                return modifyPathsForMovedTasks(insertionPointSiblings, movedTaskPaths);
            }
        }
    }

    private ScheduleInsertionPoint modifyPathsForMovedTasks(List<TaskPath> insertionPointSiblings, List<TaskPath> movedTaskPaths)
    {
        // if movedTaskPaths do not come from this insertionPoint's anchor, do nothing
        if (!m_Anchor.startsWithAndNotEqualTo(movedTaskPaths.get(0).getParentTaskPath()))
            return new ScheduleInsertionPoint(m_Anchor, m_Parent, m_Placement, m_AnchorIndex);

        // All moved paths share a parent, so the first one's policy stands for all.
        TaskPathSegment.ChildSizePolicy childPolicy = movedTaskPaths.get(0).getTailSegment().getChildSizePolicy();
        // if child size policy if FIXED do nothing because it can never be inserted at anyway.
        if (childPolicy == TaskPathSegment.ChildSizePolicy.FIXED)
            return new ScheduleInsertionPoint(m_Anchor, m_Parent, m_Placement, m_AnchorIndex);

        // Index of the anchor's segment directly under the shared parent. Each moved sibling
        // before it shifts it down by one. Example: intended 5, moved indices 1, 3 and 7 give
        // newIndex 3.
        int intendedIndex = m_Anchor.getSegments().get(movedTaskPaths.get(0).getParentTaskPath().getSegments().size()).getIndex();
        int newIndex = intendedIndex;
        for (TaskPath movedTask : movedTaskPaths) {
            if (movedTask.getTailSegment().getIndex() < intendedIndex)
                newIndex--;
        }

        int parentPathSize = movedTaskPaths.get(0).getParentTaskPath().getSegments().size();
        TaskPath newAnchor = m_Anchor.modifyDynamicIndex(parentPathSize, newIndex);

        // if insertion point sibilings include the old tasks at that end are conforming, then insert at the end
        if (insertionPointSiblings.size() > 0 &&
            insertionPointSiblings.get(0).getSegments().size() == movedTaskPaths.get(0).getSegments().size() &&
            movedTaskPaths.contains(insertionPointSiblings.get(m_AnchorIndex)))
            return new ScheduleInsertionPoint(m_Parent, m_Parent, RelativePlacement.INSERT, newIndex);
        // otherwise adjust the path to deal with the right binary data
        switch (m_Placement) {
            case FALSE:
                return new ScheduleInsertionPoint(newAnchor, newAnchor, m_Placement, 1);
            case TRUE:
                return new ScheduleInsertionPoint(newAnchor, newAnchor, m_Placement, 0);
            case INSERT:
                return new ScheduleInsertionPoint(newAnchor, newAnchor, m_Placement, newAnchor.getTailSegment().getIndex());
            default:
                // BEFORE/AFTER keep the new anchor's parent as parent; the other placements anchor
                // to themselves.
                return new ScheduleInsertionPoint(newAnchor, newAnchor.getParentTaskPath(), m_Placement, newAnchor.getTailSegment().getIndex());
        }
    }

    private boolean movedTaskPathsContainsAllParentTasksForPosition(List<TaskPath> movedTaskPaths, List<TaskPath> parentTasks)
    {
        for (TaskPath tp : movedTaskPaths) {
            // The first TRUE or FALSE tail decides the result, but only when the siblings contain
            // every moved path.
            if (tp.getTailSegment().equals(TaskPathSegment.FALSE_TASK_SEGMENT) && parentTasks.containsAll(movedTaskPaths))
                return m_Anchor.getTailSegment().equals(TaskPathSegment.FALSE_TASK_SEGMENT);
            else if (tp.getTailSegment().equals(TaskPathSegment.TRUE_TASK_SEGMENT) && parentTasks.containsAll(movedTaskPaths))
                return m_Anchor.getTailSegment().equals(TaskPathSegment.TRUE_TASK_SEGMENT);
        }

        // Empty siblings give false, so nothing is treated as removed.
        return parentTasks.size() > 0 && movedTaskPaths.containsAll(parentTasks);
    }

    private boolean taskPathsShareSameParent(List<TaskPath> tasks)
    {
        if (tasks.isEmpty())
            return true;

        TaskPath parentTaskPath = tasks.get(0).getParentTaskPath();
        for (TaskPath task : tasks) {
            if (!task.getParentTaskPath().equals(parentTaskPath))
                return false;
        }
        return true;
    }

    public static List<TaskPath> getTaskPathsFor(List<GstTask> tasks)
    {
        ArrayList<TaskPath> rtnList = new ArrayList<TaskPath>();
        for (GstTask task : tasks) {
            rtnList.add(new TaskPath(task));
        }
        return rtnList;
    }

    public TaskPath getAnchor()
    {
        return m_Anchor;
    }

    public RelativePlacement getPlacement()
    {
        return m_Placement;
    }

    public final TaskPath getParent()
    {
        return m_Parent;
    }

    public int getAnchorIndex()
    {
        return m_AnchorIndex;
    }

    /**
     * Compares all four fields, matching hashCode, so equal points hash alike.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleInsertionPoint that = (ScheduleInsertionPoint)o;

        if (m_AnchorIndex != that.m_AnchorIndex) return false;
        if (m_Anchor != null ? !m_Anchor.equals(that.m_Anchor) : that.m_Anchor != null) return false;
        if (m_Parent != null ? !m_Parent.equals(that.m_Parent) : that.m_Parent != null) return false;
        if (m_Placement != that.m_Placement) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result;
        result = (m_Anchor != null ? m_Anchor.hashCode() : 0);
        result = 31 * result + (m_Placement != null ? m_Placement.hashCode() : 0);
        result = 31 * result + (m_Parent != null ? m_Parent.hashCode() : 0);
        result = 31 * result + m_AnchorIndex;
        return result;
    }
}
