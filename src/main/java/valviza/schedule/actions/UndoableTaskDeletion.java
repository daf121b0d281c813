/*
 * Deletes a list of schedule tasks as one undoable step, and does so as soon as it is constructed.
 * The paths are resolved to model nodes, and each node is removed through ScheduleManipulator. The
 * schedule entity collects the resulting document edits into this compound edit. Undo and redo
 * replay those edits and then rebuild the model.
 */
package valviza.schedule.actions;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.ScheduleBuilder;
import valviza.schedule.model.TaskPath;
import valviza.util.Debug;

public class UndoableTaskDeletion extends CompoundEdit {

    private List<TaskPath> m_Tasks;
    private ScheduleEntity m_Entity;
    private ScheduleModel m_ScheduleModel;
    
    public UndoableTaskDeletion(ScheduleModel model, ScheduleEntity entity, List<TaskPath> tasksToDelete) 
            throws BadModificationException {
        m_Entity = entity;
        m_Tasks = tasksToDelete;
        m_ScheduleModel = model;
        doEdit();
    }
    
    private void doEdit() throws BadModificationException {
        // The entity collects edits into this object; on failure they are cancelled first, and the
        // finally block still ends the compound edit.
        m_Entity.startCompoundEdit(this);
        try {
            deleteTasksByPath(m_Tasks);
        } catch (BadModificationException e) {
            m_Entity.cancelCompoundEdit();
            throw e;
        } finally {
            m_Entity.endCompoundEdit("Delete Schedule Task");
        }       
    }

    private boolean deleteTasksByPath(List<TaskPath> delTasks) throws BadModificationException {
        // All paths are resolved before the first deletion.
        List<GstTask> tasksToDelete = m_ScheduleModel.getTasksForPaths(delTasks);
        return deleteTasks(tasksToDelete);
    }

    private boolean deleteTasks(List<GstTask> delTasks) throws BadModificationException {
        for (GstTask taskToDelete : delTasks) {
            GstTask parent = taskToDelete.getParent();
            // Each index is looked up at the moment of deletion, so an earlier deletion from the
            // same parent cannot leave it stale.
            ScheduleManipulator.deleteChild(m_ScheduleModel, m_Entity.getDocument(), parent, 
                    parent.getFixedSizeTasks().indexOf(taskToDelete));
        }
        return true;
    }
    
    @Override
    public void undo() throws CannotUndoException  {
        // After the document edits are undone, the model is rebuilt from the document and its
        // syntax tree; a parse failure here is only logged.
        super.undo();       
        refreshModel();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();        
        refreshModel();
    }
    
    private void refreshModel() {
        try {
            ScheduleBuilder.rebuildModel(m_ScheduleModel, 
                    m_Entity.getDocument(), 
                    m_Entity.getScheduleAST());
        } catch (ParseFailedException exc) {
            Debug.caught(exc);
        }
    }
}
