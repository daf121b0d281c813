package valviza.schedule.view;

import java.util.List;

import valviza.schedule.GstTask;
import valviza.schedule.model.TaskPath;

/**
 *  Used for keeping track of what is currently selected in a schedule.
 */
public interface ScheduleSelectionModel
{

    /**
     * Sets the selection to this selectable.
     * 
     * @param s the element to be selected
     */
    public void setSelection(ScheduleSelectable s);

    /**
     * Adds a selectable to the selection.
     * 
     * @param s the element to be added to the selection
     */
    public void addToSelection(ScheduleSelectable s);

    /**
     * Clears the selection.
     */
    public void clearSelection();

    /**
     * Gets the list of task paths representing the selected tasks.
     * @return list of selected task paths
     */
    public List<TaskPath> getSelectedTasks();
    
    /**
     * Gets the list of the selected insertion points.
     * 
     * @return list of selected insertion points
     */
    public List<ScheduleInsertionPoint> getSelectedInsertionPoints();

    /**
     * Tests whether this selectable is part of the current selection.
     */
    public boolean isSelected(ScheduleSelectable s);

    /**
     * Tests whether this task is currently selected.
     */
    public boolean isTaskSelected(GstTask task);

    /**
     * Tests whether this connector is currently selected.
     */
    public boolean isConnectorSelected(Connector c);

    /**
     * Registered listeners receive a ScheduleSelectionEvent holding this model as its source.
     */
    public void addScheduleSelectionListener(ScheduleSelectionListener listener);
    public void removeScheduleSelectionListener(ScheduleSelectionListener listener);
}
