/*
 * Edits schedule source text in a Swing document and keeps the schedule model in step with it.
 * Each operation first changes the text, then parses the changed region into a new task node and
 * puts that node into the model at the matching child index. Failures are reported as
 * BadModificationException. The model must be a ScheduleModelImpl and parents must be composite
 * tasks, since both are cast without checks.
 */
package valviza.schedule.actions;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageUtilities;
import valviza.schedule.BadModificationException;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleModel;
import valviza.schedule.model.ConditionalTask;
import valviza.schedule.model.GstAbstractCompositeTask;
import valviza.schedule.model.GstAbstractSequenceTask;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.GstIfTask;
import valviza.schedule.model.ScheduleModelImpl;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.schedule.model.TaskPath;
import valviza.util.ErrorService;

/**
 * Utility functions for when you want to maniulate the document directly.
 */
public class ScheduleManipulator {
    
    private ScheduleManipulator() {        
    }

    /** Removes oldTask and puts in a task with the correct parentage of
     * newTaskText */    
    public static TaskPath replaceTask(ScheduleModel model, Document doc, 
            GstAbstractTask oldTask, GstTaskType newType, String newText)
            throws BadModificationException 
    {
        // Precondition: only leaf tasks or conditional tasks can be replaced, and for a
        // conditional only its condition text is rewritten.
        ErrorService.errorIfFalse(!oldTask.isComposite() || oldTask instanceof ConditionalTask);
        CommentedRange oldRange; 
        if (oldTask instanceof ConditionalTask) {
            ConditionalTask condTask = (ConditionalTask) oldTask;
            oldRange = condTask.getConditionRange().getCommentedRange();
        } else {
            oldRange = oldTask.getCommentedRange();
        }
        // Read before the text changes: the replacement starts here, so parsing later begins at
        // the same spot.
        int startOffset = oldRange.getLeadingCommentStart();
                
        try {
            LanguageUtilities.replaceCommentedText(doc, oldRange, newText);
        } catch (BadLocationException e) {
            throw new BadModificationException(e);            
        }
        
        GstTask parent = oldTask.getParent();
        // The slot index is found before the model changes, so the new node lands in the old
        // task's slot; -1 means the old task is not among its parent's children.
        int modelIndex = parent.getChildElements().indexOf(oldTask);
        if (modelIndex == -1)
            throw new BadModificationException();
        
        if (oldTask.isComposite()) {
            // For a conditional, parsing starts at the task's own range instead of its
            // condition's, so the whole task is parsed again with the new condition.
            startOffset = oldTask.getCommentedRange().getStart();
        }
        GstAbstractTask parsedTask = ScheduleParserUtils.parseTask(
                doc, startOffset, newType);
        if (parsedTask == null) {
            throw new BadModificationException();
        }
        ((ScheduleModelImpl)model).setTaskAt((GstAbstractCompositeTask) parent, parsedTask, modelIndex);       
        return new TaskPath(parsedTask);
    }
    
    public static void insertChild(ScheduleModel model, Document doc, GstTask parent, 
            int childIndex, GstTask toInsert) throws BadModificationException {
        if (!(parent instanceof GstAbstractCompositeTask))
            throw new IllegalArgumentException();
        
        // The modifier edits the parent's text at the child slot; a null range from it means the
        // text could not be inserted.
        LanguageModifier lm = ((GstAbstractTask) parent).getChildModifier(childIndex, true);
        String text = ((GstAbstractTask) toInsert).generateDeepText();
        CommentedRange childRange = lm.insertChild(childIndex, text);
        if (childRange == null)
            throw new BadModificationException();        
        int parsingOffset = childRange.getLeadingCommentStart();

        GstAbstractTask parsedTask = 
            ScheduleParserUtils.duplicateTask((GstAbstractTask) toInsert, doc, parsingOffset);        
        if (null == parsedTask) {
            throw new BadModificationException();
        }              
        ScheduleModelImpl scheduleImpl = (ScheduleModelImpl) model;
        // Sequences grow, so the node is inserted and later siblings shift; other composites have
        // fixed slots, so the node replaces whatever sits at childIndex.
        if (parent instanceof GstAbstractSequenceTask) {
            scheduleImpl.insertTask((GstAbstractSequenceTask) parent, parsedTask, childIndex);
        } else {
            scheduleImpl.setTaskAt((GstAbstractCompositeTask) parent, parsedTask, childIndex);
        }
            
        // Only if-tasks get their offsets updated after a child edit; other parents are left as
        // they are.
        updateOffsets(doc, parent);
    }
    
    public static void deleteChild(ScheduleModel model, Document doc, GstTask parent, 
            int childIndex) throws BadModificationException {
        LanguageModifier lm = ((GstAbstractTask) parent).getChildModifier(childIndex, false);
        // The text is deleted first; the model node at the same index is removed only after that
        // succeeds.
        if (!lm.deleteChild(childIndex)) {
            throw new BadModificationException();
        }
        GstAbstractTask toDelete = (GstAbstractTask) parent.getFixedSizeTasks().get(childIndex);
        ((ScheduleModelImpl) model).removeTask(toDelete);
        
        updateOffsets(doc, parent);
    }

    private static void updateOffsets(Document doc, GstTask task) throws BadModificationException {
        if (task instanceof GstIfTask) {
            if (!ScheduleParserUtils.updateIF(doc, (GstIfTask) task)) {
                throw new BadModificationException();
            }            
        }        
    }
    
    public static void setExpandedState(ScheduleModel model, Document document,
            GstTask.ExpandedState expandedState, GstTask task) {       
        ((ScheduleModelImpl) model).setTaskExpandedState(expandedState, task);
        // we don't need to update document here
    }
}
