/*
 * Inserts one or more tasks at a schedule insertion point as a single undoable step, performed in
 * the constructor. Usually the tasks go straight into the parent at a computed index. If the
 * parent is not a sequential sequence and several tasks or a sibling-relative placement are
 * involved, a new sequence fills the target slot and takes the tasks, with a sibling anchor moved
 * inside it. All changes go through ScheduleManipulator, and the entity collects them into this
 * compound edit.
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
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.GstSequentialSequenceTask;
import valviza.schedule.model.ScheduleBuilder;
import valviza.schedule.model.TaskPath;
import valviza.schedule.view.ScheduleInsertionPoint;
import valviza.schedule.view.ScheduleInsertionPoint.RelativePlacement;
import valviza.util.Debug;

public class UndoableTaskInsertion extends CompoundEdit {

    /**
     * These objects are templates: the model receives parsed copies made from their text.
     */
    private List<GstTask> m_Tasks;
    private ScheduleEntity m_Entity;
    private ScheduleModel m_ScheduleModel;    
    /**
     * Parent path captured at construction and used by the direct insertion.
     */
    private TaskPath m_Parent;
    private ScheduleInsertionPoint m_InsertionPoint;
    private ScheduleEditContext m_Context;
    
    public UndoableTaskInsertion(ScheduleModel model, ScheduleEntity entity, 
            ScheduleEditContext context, List<GstTask> tasksToInsert,
            ScheduleInsertionPoint insertionPoint) throws BadModificationException {
        m_Entity = entity;
        m_Context = context;
        m_Tasks = tasksToInsert;
        m_ScheduleModel = model;
        m_InsertionPoint = insertionPoint;
        m_Parent = insertionPoint.getParent();
        doEdit();
    }
    
    private void doEdit() throws BadModificationException {
        m_Entity.startCompoundEdit(this);
        try {
            // Failures from either branch cancel the collected edits before the finally block ends
            // the compound edit.
            if (insertionRequiresAutoSequenceWrapping(m_InsertionPoint, m_Tasks.size()))
                doWrappedTaskInsertionEdit();
            else
                doTaskInsertionEdit();
        } catch (BadModificationException e) {
            m_Entity.cancelCompoundEdit();
            throw e;
        } finally {
            m_Entity.endCompoundEdit("Insert Task to Schedule");
        }       
    }
    
    private void doWrappedTaskInsertionEdit() throws BadModificationException {             
        // If the parent is the anchor, the point names a slot inside the parent and the sequence
        // simply fills it. Otherwise the anchor is a sibling: it is deleted, the sequence takes
        // its index, and the anchor comes back as the sequence's first child for AFTER or its last
        // child for BEFORE.
        if (m_InsertionPoint.getParent().equals(
                m_InsertionPoint.getAnchor())) {            
            GstTask sequence = insertWrappingSequence();            
            appendTasksTo(sequence);           
        } else {            
            GstTask anchor = m_ScheduleModel.getTaskForPath(m_InsertionPoint.getAnchor());
            // The deleted anchor object still serves as the template for putting it back into the
            // sequence below.
            ScheduleManipulator.deleteChild(m_ScheduleModel, m_Entity.getDocument(),
                    anchor.getParent(), anchor.getParent().getFixedSizeTasks().indexOf(anchor));
            GstTask sequence = insertWrappingSequence();            
            if (m_InsertionPoint.getPlacement() == RelativePlacement.AFTER)
                appendChild(sequence, anchor);
            appendTasksTo(sequence);
            if (m_InsertionPoint.getPlacement() == RelativePlacement.BEFORE)
                appendChild(sequence, anchor);
        }        
    }
    
    private GstTask insertWrappingSequence() throws BadModificationException {
        int sequenceInsertionIndex = calculateWrappedSequenceInsertionIndex(m_InsertionPoint);
        GstTask parent = m_ScheduleModel.getTaskForPath(m_InsertionPoint.getParent());
        // Created empty; the node returned is read back from the parent because the model holds
        // the parsed copy, not this factory object.
        GstTask sequence = m_ScheduleModel.getScheduleFactory().createTask(GstTaskType.SEQUENCE);
        insertChild(parent, sequenceInsertionIndex, sequence);
        return parent.getFixedSizeTasks().get(sequenceInsertionIndex);
    }

    private int calculateWrappedSequenceInsertionIndex(
            ScheduleInsertionPoint insertionPoint) {
        // For example, FALSE puts the sequence in slot 1, INSERT and TRUE put it in slot 0, and
        // BEFORE or AFTER put it in the slot the deleted anchor held.
        switch (insertionPoint.getPlacement()) {
        case INSERT:
            return 0;
        case TRUE:
            return 0;
        case FALSE:
            return 1;
        case AFTER:
        case BEFORE:
            return insertionPoint.getAnchorIndex();
        }
        throw new IllegalArgumentException();
    }
    
    private void appendTasksTo(GstTask parent) throws BadModificationException{
        // Starts after the existing children and advances once per task, so order is kept; three
        // tasks go into an empty sequence at 0, 1 and 2.
        int index = parent.getTaskCount();
        for (GstTask task : m_Tasks) {
            insertChild(parent, index, task);
            index++;
        }
    }

    private void appendChild(GstTask parent, GstTask child) throws BadModificationException {
        insertChild(parent, parent.getTaskCount(), child);
    }

    private void insertChild(GstTask parent, int index, GstTask child) throws BadModificationException {
        ScheduleManipulator.insertChild(m_ScheduleModel, m_Entity.getDocument(),
                parent, index, child);
    }

    private boolean insertionRequiresAutoSequenceWrapping(
            ScheduleInsertionPoint insertionPoint, int tasksToInsert) {
        GstTask parentTask = m_ScheduleModel.getTaskForPath(
                insertionPoint.getParent());
        // For example, one task placed BEFORE a child of a non-sequential parent is wrapped, while
        // one task INSERTed there is not.
        if (parentTask instanceof GstSequentialSequenceTask)
            return false;
        if (tasksToInsert > 1)
            return true;
        RelativePlacement placement = insertionPoint.getPlacement();
        return (placement ==  RelativePlacement.BEFORE || 
                placement == RelativePlacement.AFTER);
    }

    private void doTaskInsertionEdit() throws BadModificationException {
        int index = calculateNonWrappedInsertionIndex(m_InsertionPoint);           
        
        GstTask parentTask = m_ScheduleModel.getTaskForPath(m_Parent);
        for (GstTask task : m_Tasks) {            
            ScheduleManipulator.insertChild(m_ScheduleModel, m_Entity.getDocument(),
                    parentTask, index, task);            
            index++;          
        }

        List<TaskPath> taskPaths = new ArrayList<TaskPath>();
        // Reads back the parsed nodes just inserted: with anchor index 2 and AFTER, two tasks go
        // to 3 and 4, index ends at 5, and this loop covers 3 and 4.
        for (int i = index - m_Tasks.size(); i < index; i++)
            taskPaths.add(new TaskPath(parentTask.getFixedSizeTasks().get(i)));
        m_ScheduleModel.updateProblems(m_Context, taskPaths);
    }
    
    private int calculateNonWrappedInsertionIndex(
            ScheduleInsertionPoint insertionPoint) {
        RelativePlacement placement = insertionPoint.getPlacement();
        // A parent equal to the anchor means a slot inside the parent; otherwise the anchor is a
        // sibling and the index is counted from it.
        if (insertionPoint.getParent().equals(insertionPoint.getAnchor())) {
            switch (placement) {
            case INSERT:
                return insertionPoint.getAnchorIndex();                    
            case TRUE:
                return 0; 
            case FALSE:
                return 1;
            default:
                throw new IllegalStateException();
            }
        } else {
            if (placement == RelativePlacement.BEFORE) 
                return insertionPoint.getAnchorIndex();
            if (placement == RelativePlacement.AFTER) 
                return insertionPoint.getAnchorIndex() + 1;
            throw new IllegalArgumentException();
        }
    }

    public void undo() throws CannotUndoException  {
        super.undo();       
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
