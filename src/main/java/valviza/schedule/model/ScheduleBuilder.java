package valviza.schedule.model;

import javax.swing.text.Document;

import valviza.gpparser.ASTWithOffset;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.ScheduleModel;
import valviza.util.DebugTimeLogger;

/**
 * The ScheduleBuilder builds schedule tasks.
 */
public final class ScheduleBuilder
{
    /**
     * Creates a new model of the schedule with the specified context
     * @param context the context
     * @return the new model
     */
    public static ScheduleModel newScheduleModel(final ScheduleEditContext context)
    {
        return new ScheduleModelImpl(context);
    }
    
    /**
     * Rebuilds an existing schedule model
     * @param scheduleModel the model to be rebuilt
     * @param doc the document to be passed to the parser
     * @param scheduleAST the AST to be passed to the parser
     */
    public static void rebuildModel(final ScheduleModel scheduleModel,
                                    final Document doc,
                                    final ASTWithOffset scheduleAST)
    {
        // Same as the four-argument form, with no time logging.
        rebuildModel(scheduleModel, doc, scheduleAST, null);
    }

    /**
     * Rebuilds an existing schedule model
     * @param scheduleModel the model to be rebuilt
     * @param doc the document to be passed to the parser
     * @param scheduleAST the AST to be passed to the parser
     * @param timeLogger an optional DebugTimeLogger to log times
     */
    public static void rebuildModel(final ScheduleModel scheduleModel,
                                    final Document doc,
                                    final ASTWithOffset scheduleAST,
                                    final DebugTimeLogger timeLogger)
    {
        // The cast fails with ClassCastException for any ScheduleModel that is not a
        // ScheduleModelImpl, such as one not made by newScheduleModel.
        final ScheduleModelImpl modelImpl = (ScheduleModelImpl)scheduleModel;
        // The new tree is built in full before it replaces the old root. If parsing throws, the
        // model keeps its previous root and problems.
        final GstScheduleTask scheduleRoot = buildSchedule(doc, scheduleAST);
        if (timeLogger != null)
            timeLogger.taskComplete("Build Schedule");
        // The root must be set before the problem update, because problems are recalculated from
        // the model's current tree using the model's own context.
        modelImpl.setRootTask(scheduleRoot);
        modelImpl.updateProblems(modelImpl.getContext());
        // This timing step covers both setting the new root and recalculating problems.
        if (timeLogger != null)
            timeLogger.taskComplete("Initialising problems");
    }
    
    /**
     * Builds a hierarchical representation of a Schedule task
     * 
     * @param doc the document of which the SCHEDULE is a part
     * @param schedule the AST that is used to build the model object
     * @return the root node of the task hierarchy
     */
    private static GstScheduleTask buildSchedule(final Document doc,
                                                 final ASTWithOffset schedule)
    {
        // A new parser is made for each rebuild, bound to the given document.
        return new ScheduleParser(doc).schedule(schedule);
    }
}
