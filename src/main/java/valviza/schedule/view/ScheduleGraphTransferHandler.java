/*
 * Swing drag-and-drop and clipboard transfer for a ScheduleGraph. Exports the selected tasks as a
 * task-list transferable. Accepts three kinds of incoming data: complete task lists, incomplete
 * tasks that are finished in an add dialog, and task-path strings that open a predefined-task
 * dialog. The target is the connector under the drop point, or for a paste the single selected
 * insertion point. A MOVE drop whose tasks all belong to this graph is applied as a move in the
 * model. When an exported MOVE ends, exportDone deletes the tasks by path only if the model still
 * holds every one of them.
 */
package valviza.schedule.view;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import valviza.gpromskit.models.TaskEntity;
import valviza.schedule.CompleteTaskListTransferable;
import valviza.schedule.GstActionSupport;
import valviza.schedule.GstTask;
import valviza.schedule.IncompleteTaskTransferable;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.TaskPath;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;

public class ScheduleGraphTransferHandler extends TransferHandler
{
    /**
     * Graph whose editability, selection and action support drive every decision. exportDone also
     * reads the model from here, not from its source argument.
     */
    private ScheduleGraph m_ScheduleGraph;

    public ScheduleGraphTransferHandler(ScheduleGraph scheduleGraph)
    {
        m_ScheduleGraph = scheduleGraph;
    }

    @Override
    public int getSourceActions(JComponent c)
    {
        // Read-only graphs offer only COPY, so a drag from them never reaches the delete branch in
        // exportDone.
        if (m_ScheduleGraph.isEditable()) {
            return MOVE | COPY;
        } else {
            return COPY;
        }
    }

    @Override
    public boolean importData(TransferSupport support)
    {
        try {
            if (!m_ScheduleGraph.isEditable()) {
                return false;
            } else if (support.isDataFlavorSupported(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR)) {
                return importCompleteTaskListData(support);
            } else if (support.isDataFlavorSupported(IncompleteTaskTransferable.GSTTASK_FLAVOR)) {
                return importIncompleteData(support);
            } else if (support.isDataFlavorSupported(TaskEntity.TASKPATH_DATAFLAVOR)) {
                return importTaskPathData(support);
            } else {
                return false;
            }
        } catch (UnsupportedFlavorException e) {
            Debug.caught(e);
        } catch (IOException e) {
            Debug.caught(e);
        }
        return false;
    }

    private boolean importTaskPathData(TransferSupport support) throws IOException, UnsupportedFlavorException
    {
        String path = String.class.cast(support.getTransferable().getTransferData(TaskEntity.TASKPATH_DATAFLAVOR));
        GstActionSupport actionSupport = m_ScheduleGraph.getActionSupport();
        Window window = DialogUtilities.getWindowForComponent(m_ScheduleGraph);
        ScheduleInsertionPoint insertionPoint = getTargetInsertionPoint(support);
        // A null result from the dialog returns false without inserting anything.
        GstTask completedTask = actionSupport.showPredefinedTaskEditDialog(window, path);
        return completedTask != null && actionSupport.insertTask(completedTask, insertionPoint);
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        // Returning null tells TransferHandler there is nothing to export, the same as an empty
        // selection.
        if (!(c instanceof ScheduleGraph))
            return null;

        ScheduleGraph graph = (ScheduleGraph)c;
        ScheduleSelectionModel selectionModel = graph.getSelectionModel();
        ScheduleModel model = graph.getActionSupport().getScheduleModel();
        // The selection holds task paths, which the model resolves to task objects for the
        // transferable.
        List<GstTask> selectedTasks = model.getTasksForPaths(selectionModel.getSelectedTasks());
        if (selectedTasks.isEmpty()) {
            return null;
        } else {
            return new CompleteTaskListTransferable(selectedTasks);
        }
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action)
    {
        // Only MOVE removes data from the source; COPY and NONE leave the graph unchanged.
        if (action == MOVE) {
            GstTask[] transferData;
            try {
                // exportDone cannot declare checked exceptions, so failing to read back its own
                // flavor is rethrown unchecked.
                transferData = (GstTask[])data.getTransferData(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR);
            } catch (UnsupportedFlavorException e) {
                throw new IllegalArgumentException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // If any exported task is no longer in this graph's model, nothing is deleted.
            if (graphContainsAllTasks(m_ScheduleGraph, transferData)) {
                List<TaskPath> taskPaths = new ArrayList<TaskPath>();
                for (GstTask task : transferData) {
                    // All paths are built before the single deleteTasksByPath call, so each
                    // reflects the task's position before any removal.
                    taskPaths.add(new TaskPath(task));// Build List of TaskPaths
                }
                GstActionSupport actionSupport = m_ScheduleGraph.getActionSupport();
                actionSupport.deleteTasksByPath(taskPaths);
            }
        }

    }

    private boolean importIncompleteData(TransferSupport support) throws IOException, UnsupportedFlavorException
    {
        GstTask task = getIncompleteTaskData(support);
        GstActionSupport actionSupport = m_ScheduleGraph.getActionSupport();
        Window window = DialogUtilities.getWindowForComponent(m_ScheduleGraph);
        ScheduleInsertionPoint insertionPoint = getTargetInsertionPoint(support);
        // Only the task type of the dragged incomplete task is used; the add dialog produces the
        // task that is actually inserted.
        GstTask dropped = actionSupport.showAddDialog(window, task.getTaskType());
        return dropped != null && actionSupport.insertTask(dropped, insertionPoint);
    }

    private GstTask getIncompleteTaskData(TransferSupport support) throws IOException, UnsupportedFlavorException
    {
        Transferable xferable = support.getTransferable();
        return (GstTask)xferable.getTransferData(IncompleteTaskTransferable.GSTTASK_FLAVOR);
    }

    private boolean importCompleteTaskListData(TransferSupport support) throws IOException, UnsupportedFlavorException
    {
        GstTask[] tasks = getCompleteTaskData(support);
        GstActionSupport actionSupport = m_ScheduleGraph.getActionSupport();
        ScheduleInsertionPoint insertionPoint = getTargetInsertionPoint(support);

        boolean result;

        // A MOVE drop whose tasks all belong to this graph relocates them. Anything else, such as
        // a copy, a paste or foreign tasks, inserts the transferred tasks.
        if (isInternalMove(support)) {
            result = actionSupport.moveTasks(Arrays.asList(tasks), insertionPoint);
        } else {
            result = actionSupport.insertTasks(Arrays.asList(tasks), insertionPoint);
        }

        // Selection is cleared only on success; after a failed import it stays as it was.
        if (result)
            m_ScheduleGraph.getSelectionModel().clearSelection();

        return  result;
    }

    private boolean graphContainsAllTasks(ScheduleGraph graph, GstTask[] tasks)
    {
        GstActionSupport actionSupport = graph.getActionSupport();
        ScheduleModel model = actionSupport.getScheduleModel();

        // An empty array passes this check and yields true.
        for (GstTask task : tasks) {
            if (!model.containsTask(task))
                return false;
        }
        return true;
    }

    private GstTask[] getCompleteTaskData(TransferSupport support) throws IOException, UnsupportedFlavorException
    {
        Transferable xferable = support.getTransferable();
        Object transferData = xferable.getTransferData(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR);
        return (GstTask[])transferData;
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
        if (!m_ScheduleGraph.isEditable())
            return false;
        if (!(support.getComponent() instanceof ScheduleGraph))
            return false;
        if (!support.isDataFlavorSupported(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR)  &&
            !support.isDataFlavorSupported(IncompleteTaskTransferable.GSTTASK_FLAVOR) &&
            !support.isDataFlavorSupported(TaskEntity.TASKPATH_DATAFLAVOR))
            return false;
        // A drop needs a connector under the pointer. A paste needs exactly one selected insertion
        // point and no selected tasks.
        if (support.isDrop()) {
            if (getTargetInsertionPoint(support) == null) {
                return false;
            } else if (support.isDataFlavorSupported(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR) &&
                       isInternalMove(support)) {
                // An internal move is rejected if the target lies inside one of the moved tasks.
                return targetNotDescendantOfSource(support);
            } else {
                return true;
            }
        } else {
            return  m_ScheduleGraph.getSelectionModel().getSelectedInsertionPoints().size() == 1 &&
                    m_ScheduleGraph.getSelectionModel().getSelectedTasks().isEmpty();
        }
    }

    private boolean targetNotDescendantOfSource(TransferSupport support)
    {
        try {
            GstTask[] tasks = getCompleteTaskData(support);
            ScheduleInsertionPoint insertionPoint = getTargetInsertionPoint(support);
            ScheduleModel model = m_ScheduleGraph.getActionSupport().getScheduleModel();

            // Walks upward from the task that owns the insertion point. For example, dragging A
            // onto a connector inside A's child B: the search starts at B, reaches A, finds a
            // match and rejects the drop.
            GstTask searchTask = model.getTaskForPath(insertionPoint.getParent());

            while (searchTask != null) {
                for (GstTask task : tasks) {
                    if (task.equals(searchTask))
                        return false;
                }
                searchTask = searchTask.getParent();
            }

            // Reaching a null parent means no ancestor of the target is among the moved tasks.
            return true;
        } catch (UnsupportedFlavorException e) {
            Debug.caught(e);
        } catch (IOException e) {
            Debug.caught(e);
        }
        return false;
    }

    private boolean isInternalMove(TransferSupport support)
    {
        // Only a drop with a user-chosen MOVE can count as internal; pastes and copy drags always
        // return false here.
        if (support.isDataFlavorSupported(CompleteTaskListTransferable.GSTTASK_LIST_FLAVOR) && support.isDrop() && support.getUserDropAction() == MOVE) {
            try {
                GstTask[] tasks = getCompleteTaskData(support);
                return graphContainsAllTasks(m_ScheduleGraph, tasks);
            } catch (UnsupportedFlavorException e) {
                Debug.caught(e);
            } catch (IOException e) {
            }
        }
        return false;
    }

    private ScheduleInsertionPoint getTargetInsertionPoint(TransferSupport support)
    {
        if (support.isDrop()) {
            DropLocation location = support.getDropLocation();
            Point pt = location.getDropPoint();
            ScheduleSelectable selectable = m_ScheduleGraph.getDeepestScheduleSelectableAt(pt);
            // Dropping on anything other than a Connector, such as a node or empty space, yields
            // null, which canImport rejects.
            if (selectable instanceof Connector) {
                return getInsertionPointForConnector((Connector)selectable);
            } else {
                return null;
            }
        } else {
            ScheduleSelectionModel selectionModel = m_ScheduleGraph.getSelectionModel();
            List<ScheduleInsertionPoint> connectors = selectionModel.getSelectedInsertionPoints();
            // With zero or several selected insertion points there is no unambiguous paste target.
            if (connectors.size() != 1) {
                return null;
            } else {
                return connectors.get(0);
            }
        }
    }

    private ScheduleInsertionPoint getInsertionPointForConnector(Connector conn)
    {
        Component parent = conn.getParent();
        // A connector's parent is expected to be an AbstractNodeGroup, which maps it to an
        // insertion point. With assertions disabled, any other parent fails in the cast below.
        assert parent instanceof AbstractNodeGroup;
        return ((AbstractNodeGroup)parent).getInsertionPointFor(conn);
    }
}
