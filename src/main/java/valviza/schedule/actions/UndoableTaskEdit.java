/*
 * Replaces the text of one schedule task as a single undoable step, applied as soon as the object
 * is built. The path is resolved to a model node, and its text is swapped through
 * ScheduleManipulator.replaceTask while its task type stays the same. Problems are then recomputed
 * for the new task. Undo and redo replay the collected document edits and rebuild the model.
 */
package valviza.schedule.actions;

import java.util.Collections;

import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.ScheduleBuilder;
import valviza.schedule.model.TaskPath;
import valviza.util.Debug;

public class UndoableTaskEdit extends CompoundEdit {

    private TaskPath m_Task;
    private String m_EditedLanguage;
    private ScheduleEntity m_Entity;
    private ScheduleModel m_ScheduleModel;
    private final ScheduleEditContext m_Context;
    
    /**
     * The edit runs inside the constructor, so a BadModificationException means no object is
     * returned and the collected edits were cancelled.
     */
    UndoableTaskEdit(ScheduleModel model, ScheduleEntity entity, 
            ScheduleEditContext context, TaskPath task, 
            String editedLanguage) throws BadModificationException {
        m_Entity = entity;
        m_Context = context;
        m_Task = task;
        m_ScheduleModel = model;
        m_EditedLanguage = editedLanguage;
        doEdit();
    }
    
    private void doEdit() throws BadModificationException {
        m_Entity.startCompoundEdit(this);
        try {
            editTask(m_Task, m_EditedLanguage);
        } catch (BadModificationException e) {
            // Edits collected so far are cancelled before the finally block ends the compound
            // edit.
            m_Entity.cancelCompoundEdit();
            throw e;
        } finally {
            m_Entity.endCompoundEdit("Edit Schedule Task");
        }       
    }

    private boolean editTask(TaskPath oldTask, String newText) throws BadModificationException {
        GstAbstractTask taskToEdit = 
                (GstAbstractTask) m_ScheduleModel.getTaskForPath(oldTask);
        if (newText == null || taskToEdit == null) {
            // Missing text, or a path that resolves to nothing, is logged and skipped rather than
            // thrown, so the compound edit ends normally with no change.
            Debug.unexpected();
            return false;
        }
        Document doc =  m_Entity.getDocument();
        // Only the text changes; the task keeps its type.
        GstTaskType newType = taskToEdit.getTaskType();
                
        TaskPath newTask = ScheduleManipulator.replaceTask(m_ScheduleModel, doc, 
                taskToEdit, newType, newText);
        
        // Problems are recomputed only for the replacement task, found through its new path.
        m_ScheduleModel.updateProblems(m_Context, 
                Collections.singletonList(newTask));
        
        return true;
    }
    
    public void undo() throws CannotUndoException  {
        super.undo();
        // After the document edits are undone, the model is rebuilt from the document; a parse
        // failure is only logged.
        refreshModel();
    }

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
