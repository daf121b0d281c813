/*
 * Tracks the selected tasks, as paths, and the selected connector insertion points of the schedule
 * view, and notifies registered listeners after each public change. setSelection replaces the
 * selection, addToSelection extends it, and clearSelection empties it. Each of these public calls
 * does its change through a private helper, which never fires, and then calls fireSelectionChanged
 * exactly once. Connectors are never stored as components: each is turned into the
 * ScheduleInsertionPoint its parent group reports, both when stored and when tested.
 */
package valviza.schedule.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import valviza.schedule.GstTask;
import valviza.schedule.model.TaskPath;

/**
 * Default model that keeps track of the selected tasks in the
 * schedule view.
 *
 */
public class DefaultScheduleSelectionModel implements ScheduleSelectionModel {

    /**
     * Holds listener class and listener pairs in the layout EventListenerList uses, read back by
     * fireSelectionChanged.
     */
    protected EventListenerList m_ListenerList = new EventListenerList();

    /**
     * Path of the common parent of the selected tasks; null when no task is selected, and used to
     * refuse tasks from other parents.
     */
    private TaskPath m_SelectedParent;

    private final List<TaskPath> m_SelectedTasks =
        new ArrayList<TaskPath>();

    private final List<ScheduleInsertionPoint> m_SelectedInsertionPoints =
        new ArrayList<ScheduleInsertionPoint>();

    public DefaultScheduleSelectionModel() {
        m_SelectedParent = null;
    }
    
    
    @Override
    public void setSelection(ScheduleSelectable selected) {
        if (selected instanceof ScheduleNode)
            setSelection(((ScheduleNode)selected).getTask());
        else if (selected instanceof Connector)
            setSelection((Connector)selected);
        else
            throw new IllegalArgumentException("Unknown ScheduleSelectableType");

        fireSelectionChanged();
    }

    /**
     * Replaces tasks and insertion points alike, so choosing a task drops any selected connector.
     */
    private void setSelection(GstTask selectedTask) {
        clearSelectionImpl();

        m_SelectedTasks.add(new TaskPath(selectedTask));
        m_SelectedParent = new TaskPath(selectedTask.getParent());
    }

    private void setSelection(Connector selectedConnector) {
        clearSelectionImpl();

        addToSelection(selectedConnector);
    }
    
    
    @Override
    public void addToSelection(ScheduleSelectable selected) {
        if (selected == null)
            throw new NullPointerException();
        else if (selected instanceof ScheduleNode)
            addToSelection(((ScheduleNode)selected).getTask());
        else if (selected instanceof Connector)
            addToSelection((Connector)selected);
        else
            throw new IllegalArgumentException();

        fireSelectionChanged();
    }
    

    /**
     * If no task is selected yet this goes through setSelection, which also clears the selected
     * insertion points. Otherwise a task whose parent path differs from m_SelectedParent is
     * ignored without error, and a task already present is not added twice.
     */
    private void addToSelection(GstTask selectedTask) {
        if (m_SelectedTasks.isEmpty()) {
            setSelection(selectedTask);
        } else if (m_SelectedParent != null &&
                m_SelectedParent.equals(new TaskPath(selectedTask.getParent()))) {
            TaskPath path = new TaskPath(selectedTask);
            if (!m_SelectedTasks.contains(path))
                m_SelectedTasks.add(path);
        }
    }
    
    /**
     * Connectors are not checked against m_SelectedParent, so connector points can be added
     * alongside tasks. Duplicates are judged by ScheduleInsertionPoint equality, so two connectors
     * that map to the same point count once.
     */
    private void addToSelection(Connector selectedConnector) {
        ScheduleInsertionPoint insertionPoint = 
            selectedConnector.getInsertionPoint();
        
        if (!m_SelectedInsertionPoints.contains(insertionPoint))
            m_SelectedInsertionPoints.add(insertionPoint);
    }


    @Override
    public void clearSelection() {
        clearSelectionImpl();
        fireSelectionChanged();
    }

    /**
     * Fires nothing; the public callers fire after it.
     */
    private void clearSelectionImpl() {
        m_SelectedTasks.clear();
        m_SelectedInsertionPoints.clear();
        m_SelectedParent = null;
    }

    /**
     * The returned list is a read-only live view, so it shows later changes to the selection.
     */
    @Override
    public List<TaskPath> getSelectedTasks() {
        return Collections.unmodifiableList(m_SelectedTasks);
    }
    
    @Override
    public List<ScheduleInsertionPoint> getSelectedInsertionPoints() {
        return Collections.unmodifiableList(m_SelectedInsertionPoints);
    }

    @Override
    public boolean isSelected(ScheduleSelectable selectable) {
        // A null argument falls through to false, and so does any other type when assertions are
        // off.
        if (selectable instanceof Connector)
            return isConnectorSelected((Connector)selectable);
        else if (selectable instanceof ScheduleNode)
            return isTaskSelected(((ScheduleNode)selectable).getTask());
        else
            assert(selectable == null);
        return false;
    }

    @Override
    public boolean isTaskSelected(GstTask scheduleTask) {
        return m_SelectedTasks.contains(new TaskPath(scheduleTask));
    }

    /**
     * Recomputes the point from the connector's current parent, so any connector mapping to a
     * stored point reads as selected.
     */
    @Override
    public boolean isConnectorSelected(Connector connector) {
        ScheduleInsertionPoint connectorInsertionPoint =
            connector.getInsertionPoint();
        
        return m_SelectedInsertionPoints.contains(connectorInsertionPoint);
    }

    protected void fireSelectionChanged() {
        Object[] listeners = m_ListenerList.getListenerList();
        ScheduleSelectionEvent event = null;
        
        // Walks the pairs from the end, so the listener added last is notified first. One event,
        // created on the first match, is shared by every listener.
        for (int listenerIndex = listeners.length - 2;
                listenerIndex >= 0;
                listenerIndex -= 2) {
            if (listeners[listenerIndex] == ScheduleSelectionListener.class) {
                // Only create the event object if necessary
                if (event == null)
                    event = new ScheduleSelectionEvent(this,getSelectedTasks(),getSelectedInsertionPoints());
                ((ScheduleSelectionListener)listeners[listenerIndex+1]).selectionChanged(event);
            }
        }
    }

    @Override
    public void addScheduleSelectionListener(ScheduleSelectionListener listener) {
        m_ListenerList.add(ScheduleSelectionListener.class, listener);
    }

    @Override
    public void removeScheduleSelectionListener(ScheduleSelectionListener listener) {
        m_ListenerList.remove(ScheduleSelectionListener.class, listener);
    }

}
