/*
 * An immutable notice of a selection change, holding the source model and the selected task paths
 * and insertion points as unmodifiable lists.
 */
package valviza.schedule.view;

import java.util.Collections;
import java.util.List;

import valviza.schedule.model.TaskPath;

public class ScheduleSelectionEvent
{
    private final ScheduleSelectionModel m_Source;
    private final List<TaskPath> m_Selection;
    private final List<ScheduleInsertionPoint> m_InsertionPointSelection;

    public ScheduleSelectionEvent(final ScheduleSelectionModel source, final List<TaskPath> selectedTasks, final List<ScheduleInsertionPoint> selectedInsertionPoints)
    {
        m_Source = source;
        // Collections.unmodifiableList wraps the caller's list without copying it: listeners
        // cannot change it, but later changes to the original show through. A null list throws
        // NullPointerException.
        m_Selection = Collections.unmodifiableList(selectedTasks);
        m_InsertionPointSelection = Collections.unmodifiableList(selectedInsertionPoints);
    }

    public ScheduleSelectionModel getSource()
    {
        return m_Source;
    }

    public List<TaskPath> getSelection()
    {
        return m_Selection;
    }

    public List<ScheduleInsertionPoint> getInsertionPointSelection()
    {
        return m_InsertionPointSelection;
    }
}
