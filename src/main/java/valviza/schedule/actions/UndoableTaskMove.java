/*
 * Moves tasks to an insertion point as one undoable step by deleting them and inserting them
 * again, both as nested edits inside this compound edit. Before anything is deleted, the paths of
 * the target parent's current children and of the moved tasks go to the insertion point, which
 * returns a point adjusted for the move. Undo and redo replay the collected edits and then rebuild
 * the model.
 */
package valviza.schedule.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.ScheduleBuilder;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleInsertionPoint;
import valviza.util.Debug;

public class UndoableTaskMove extends CompoundEdit {

    private List<GstTask> m_Tasks;
    private ScheduleEntity m_Entity;
    private ScheduleModel m_ScheduleModel;
    private final ScheduleEditContext m_Context;
        
    
    public UndoableTaskMove(ScheduleModel model, ScheduleEntity entity,
            ScheduleEditContext context, 
            List<GstTask> taskList, ScheduleInsertionPoint insertionPoint) 
            throws BadModificationException {
        m_Entity = entity;
        m_Context = context;
        m_Tasks = taskList;
        m_ScheduleModel = model;
        doEdit(insertionPoint);
    }

    private void doEdit(ScheduleInsertionPoint insertionPoint) throws BadModificationException {
        m_Entity.startCompoundEdit(this);        
        try {
            // These paths are taken while the tree still holds the moved tasks, because the
            // deletion below changes it.
            ArrayList<TaskPath> targetPaths = new ArrayList<TaskPath>();
            for (GstTask task : 
                m_ScheduleModel.getTaskForPath(insertionPoint.getParent()).getTasks()) {
                targetPaths.add(new TaskPath(task));
            }
            ArrayList<TaskPath> movePaths = new ArrayList<TaskPath>();
            for (GstTask task : m_Tasks) {
                movePaths.add(new TaskPath(task));
            }
            ScheduleInsertionPoint modifiedSP = insertionPoint.createForInternalMove(targetPaths, movePaths);            
            // The nested deletion and insertion each start their own compound edit on the entity
            // while this one is still open; their objects are not kept.
            new UndoableTaskDeletion(m_ScheduleModel, m_Entity, createTaskPaths(m_Tasks));
            // The deleted task objects act as templates: their text is generated again and parsed
            // into new nodes.
            new UndoableTaskInsertion(m_ScheduleModel, m_Entity, 
                    m_Context, m_Tasks, modifiedSP);
        } catch (BadModificationException e) {
            // A failure in either nested edit cancels this compound edit, and the finally block
            // still ends it.
            m_Entity.cancelCompoundEdit();
            throw e;
        } finally {
            m_Entity.endCompoundEdit("Move Schedule Task(s)");
        }    
    }

    private List<TaskPath> createTaskPaths(List<GstTask> tasks) {
        ArrayList<TaskPath> result = new ArrayList<TaskPath>();
        for (GstTask task : tasks) {
            result.add(new TaskPath(task));
        }
        return result;
    }
    
    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // After the document edits are undone, the model is rebuilt from the document; a parse
        // failure is only logged.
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
