/*
 * Converts a parsed schedule syntax tree, made of ASTWithOffset nodes that carry document offsets,
 * into a tree of Gst task objects tied to text ranges in a Swing Document. schedule() builds the
 * root task, and scheduledTask() then dispatches each node by token type to a builder for that
 * kind of task. The sequence, parallel, while and if builders attach their own task to the given
 * target and then recurse into their children with new targets; scheduledTask attaches every
 * non-composite task that a builder returns. Each task keeps its source text, including its
 * leading comment, and a CommentedRange; block tasks also get language modifiers anchored at
 * Positions, so later edits insert text at the right place. Every offset in the AST must match the
 * current contents of the shared Document.
 */
package valviza.schedule.model;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.CommentedRange;
import valviza.gpparser.IfElseLanguageModifier;
import valviza.gpparser.LanguageElement;
import valviza.gpparser.LanguageModifierImpl;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ListLanguageElement;
import valviza.gpparser.SimpleLanguageElement;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.schedule.GstTask;
import valviza.schedule.GstTaskType;
import valviza.util.Debug;
import valviza.util.IntegerRange;
import valviza.util.Pair;

/**
 * Holds no state besides the document, so one instance can parse several schedule trees as long as
 * their offsets refer to that same document.
 */
public class ScheduleParser {
    /**
     * Document that every offset, extracted string and Position refers to; Positions made here
     * move with later edits to it.
     */
    private final Document m_Doc;

    public ScheduleParser(Document doc)
    {
        m_Doc = doc;
    }




    /**
     * Builds the root task, or returns null for a null tree or an invalid offset. The root's text
     * runs only from its leading comment to the end of the keyword node, not over the body, and
     * its modifier is anchored at that end, so text inserted through it lands right after the
     * keyword. The root takes a single child through a SingleChildTarget, so only the first child
     * node of the tree is parsed.
     */
    public GstScheduleTask schedule(ASTWithOffset aSchedule)
    {
        if (aSchedule == null)
            return null;

        GstScheduleTask schedule;
        try {
            CommentedRange range = range(aSchedule);
            // getEndOffset of the schedule node is treated as the end of the keyword; the body is
            // reached through the child nodes.
            int endOfKeyword = aSchedule.getEndOffset();
            Position pos = createPosition(endOfKeyword);
            String stringRep = getLeadingComment(range, endOfKeyword);
            schedule = new GstScheduleTask(stringRep, range);
            schedule.setLanguageModifier(new LanguageModifierImpl(m_Doc, schedule, pos));
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }

        // The body is parsed only after the root exists so that it can attach to it; a missing
        // first child leaves the schedule empty, because scheduledTask returns at once on null.
        ASTWithOffset innerTask = aSchedule.getFirstChild();
        scheduledTask(new GstModificationTarget.SingleChildTarget(schedule), innerTask);
        return schedule;
    }








    /**
     * Central dispatcher. A null node or END yields nothing, and RESET/REASSIGN and
     * LINEARISE/LINEARIZE share one builder each. An unknown token, or a builder that returns
     * null, only logs a warning and adds nothing, so the enclosing block's remaining siblings are
     * still parsed.
     */
    public void scheduledTask(GstModificationTarget target, ASTWithOffset task)
    {
        if (task == null)
            return;

        GstAbstractTask gstTask = null;
        switch (task.getType())
        {
            case GpromsTokenTypes.TX_IDENT:
                gstTask = invocationTask(task);
                break;
            // END closes the enclosing block and is not a task itself.
            case GpromsTokenTypes.KW_end:
                return;
            case GpromsTokenTypes.TX_ASGN:
                gstTask = assignmentTask(task);
                break;
            case GpromsTokenTypes.KW_sequence:
                gstTask = sequenceTask(target, task);
                break;
            case GpromsTokenTypes.KW_parallel:
                gstTask = parallelTask(target, task);
                break;
            case GpromsTokenTypes.KW_while:
                gstTask = whileTask(target, task);
                break;
            case GpromsTokenTypes.KW_if:
                gstTask = ifTask(target, task);
                break;
            case GpromsTokenTypes.KW_switch:
                gstTask = switchTask(task);
                break;
            case GpromsTokenTypes.KW_continue:
                gstTask = continueTask(task);
                break;
            case GpromsTokenTypes.KW_reset:
            case GpromsTokenTypes.KW_reassign:
                gstTask = resetTask(task);
                break;
            case GpromsTokenTypes.KW_reinitial:
                gstTask = reinitialTask(task);
                break;
            case GpromsTokenTypes.KW_replace:
                gstTask = replaceTask(task);
                break;
            case GpromsTokenTypes.KW_send:
                gstTask = sendTask(task);
                break;
            case GpromsTokenTypes.KW_get:
                gstTask = getTask(task);
                break;
            case GpromsTokenTypes.KW_message:
                gstTask = messageTask(task);
                break;
            case GpromsTokenTypes.KW_linearise:
            case GpromsTokenTypes.KW_linearize:
                gstTask = lineariseTask(task);
                break;
            case GpromsTokenTypes.KW_pause:
                gstTask = pauseTask(task);
                break;
            case GpromsTokenTypes.KW_sendmathinfo:
                gstTask = sendMathInfoTask(task);
                break;
            case GpromsTokenTypes.KW_save:
                gstTask = saveTask(task);
                break;
            case GpromsTokenTypes.KW_restore:
                gstTask = restoreTask(task);
                break;
            case GpromsTokenTypes.KW_monitor:
                gstTask = monitorTask(task);
                break;
            case GpromsTokenTypes.KW_resetresults:
                gstTask = resetResultsTask(task);
                break;
            case GpromsTokenTypes.KW_stop:
                gstTask = stopTask(task);
                break;

            default:
                Debug.warn("Unrecognised token in SCHEDULE.");
                break;
        }

        // Builders return null for a malformed tree or a BadLocationException; that node is then
        // dropped.
        if (gstTask == null)
        {
            Debug.warn("Error interpreting AST tree of the SCHEDULE.");
            return;
        }
        // The block builders have already called addChild before recursing, so that the parent is
        // attached before its children; here only non-composite tasks are attached.
        if (!gstTask.isComposite())
            target.addChild(gstTask);
    }



    /**
     * Builds a call of a named task. The text covers the identifier's whole commented range, and
     * the arguments are parsed from the children of the identifier node. Returns null if the node
     * or its text is missing, or if the range cannot be read.
     */
    public GstPredefinedTask invocationTask(ASTWithOffset ident)
    {
        if (ident == null)
            return null;

        String taskName = ident.getText();
        if (taskName == null)
            return null;

        CommentedRange range = range(ident);
        String text;
        try {
            text = getCommentedText(range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
        GstPredefinedTask result = new GstPredefinedTask(m_Doc, text, range, taskName);

        taskParameterAssignList(result, ident.getFirstChild());

        return result;
    }


    /**
     * Walks the sibling nodes as repeated "name [IS] value" groups and records each as an
     * argument. For the children IDENT(Rate), IS, expr, the name is Rate and before is the IS
     * node. If the node after the value's first node is not an identifier, the value spans several
     * nodes: the text between before and that node is taken, and the walk resumes from it.
     * Otherwise expression() extracts the value. Nodes that are not identifiers at the top of the
     * loop are passed over.
     */
    private void taskParameterAssignList(GstPredefinedTask invoTask, ASTWithOffset ast)
    {
        while (ast != null)
        {
            if (ast.getType() == GpromsTokenTypes.TX_IDENT)
            {
                String argName = ast.getText();
                ast = ast.getNextSibling();
                // A name with nothing after it ends the list without recording an argument.
                if (ast == null)
                    return;

                ASTWithOffset before = null;
                if (ast.getType() == GpromsTokenTypes.KW_is)
                {
                    before = ast;
                    ast = ast.getNextSibling();
                }
                if (ast == null)
                    return;

                String exprStr = null;
                ASTWithOffset after = ast.getNextSibling();
                if (after != null && after.getType() != GpromsTokenTypes.TX_IDENT)
                {
                    exprStr = LanguageUtilities.extractTextBetween(m_Doc, before, after);
                    // The walk resumes at the node that ended the value; the advance at the bottom
                    // of the loop then steps past it.
                    ast = after;
                }
                else
                    exprStr = expression(ast);

                // A value that cannot be extracted is left out rather than added as null.
                if (exprStr != null)
                    invoTask.addArgument(argName, exprStr);
            }
            // Steps past the value node, or past the terminator when the multi-node path was
            // taken.
            ast = ast.getNextSibling();
        }
    }




    /**
     * Builds a plain assignment from a node whose children are the variable identifier and the
     * value expression, followed by a semicolon node. The value text is everything between the
     * assignment node and that semicolon. Any other shape returns null.
     */
    public GstAssignmentTask assignmentTask(ASTWithOffset task)
    {
        try {
            ASTWithOffset ident = task.getFirstChild();
            if (ident == null)
            {
                Debug.unexpected();
                return null;
            }

            ASTWithOffset expr = ident.getNextSibling();

            ASTWithOffset aft = expr.getNextSibling();
            // The semicolon is required; without it the end of the value is unknown, so the
            // statement is rejected.
            if (aft == null || aft.getType() != GpromsTokenTypes.TX_SEMICOLON)
            {
                Debug.unexpected();
                return null;
            }

            String taskVariable = ident.getText();
            // Taken from the document rather than from the nodes, so the value keeps its original
            // spelling and any spacing inside it.
            String valueExpr = LanguageUtilities.extractTextBetween(m_Doc, task, aft);
            if (valueExpr == null) {
                Debug.unexpected();
                return null;
            }

            CommentedRange range = range(task);
            return new GstAssignmentTask(getCommentedText(range), range,
                    taskVariable, valueExpr);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }






    /**
     * Builds a SEQUENCE block. Its text runs from its leading comment to the end of the keyword,
     * and its modifier is anchored there, so new steps are inserted at the start of the body. It
     * attaches itself to target before its children are parsed, and each child node goes through
     * scheduledTask with a SequenceAppendTarget, so the steps are appended in source order.
     */
    public GstSequentialSequenceTask sequenceTask(GstModificationTarget target, ASTWithOffset task)
    {
        CommentedRange range = range(task);
        if (range == null)
            return null;

        GstSequentialSequenceTask result;
        try {
            int endOfKeyword = task.getEndOffset();
            String stringRep = getLeadingComment(range, endOfKeyword);
            result = new GstSequentialSequenceTask(stringRep, range);
            Position position = createPosition(endOfKeyword);
            result.setLanguageModifier(new LanguageModifierImpl(m_Doc, result, position));
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
        // Must come before the recursion, so the children are attached beneath a parent that is
        // already in the tree.
        target.addChild(result);
        GstModificationTarget sequenceTarget = new GstModificationTarget.SequenceAppendTarget(result);
        for (ASTWithOffset subTask = task.getFirstChild();
             subTask != null; subTask = subTask.getNextSibling())
            scheduledTask(sequenceTarget, subTask);

        return result;
    }




    /**
     * Same construction as sequenceTask, but for a PARALLEL block: the text runs to the end of the
     * keyword, the modifier sits after it, and the branches are appended in source order through a
     * SequenceAppendTarget.
     */
    public GstParallelSequenceTask parallelTask(GstModificationTarget target, ASTWithOffset task)
    {
        CommentedRange range = range(task);
        if (range == null)
            return null;

        GstParallelSequenceTask result;
        try {
            int endOfKeyword = task.getEndOffset();
            String stringRep = getLeadingComment(range, endOfKeyword);
            result = new GstParallelSequenceTask(stringRep, range);
            Position position = createPosition(endOfKeyword);
            result.setLanguageModifier(new LanguageModifierImpl(m_Doc, result, position));
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
        target.addChild(result);
        GstModificationTarget parallelTarget = new GstModificationTarget.SequenceAppendTarget(result);
        for (ASTWithOffset subTask = task.getFirstChild();
             subTask != null; subTask = subTask.getNextSibling())
            scheduledTask(parallelTarget, subTask);

        return result;
    }




    /**
     * Builds a WHILE loop from the children condition, DO and body. The condition element covers
     * the text between the WHILE node and DO. The insertion point is moved past any trailing
     * comment after DO, so inserted body text goes after that comment and does not split it. The
     * body is parsed through a SingleChildTarget, so the loop holds one task, which can itself be
     * a SEQUENCE.
     */
    public GstWhileTask whileTask(GstModificationTarget target, ASTWithOffset task)
    {
        CommentedRange range = range(task);
        if (range == null)
            return null;

        ASTWithOffset aCondition = task.getFirstChild();
        if (aCondition == null)
            return null;

        ASTWithOffset after = aCondition.getNextSibling(); //DO
        // Starts as the DO node and is moved to the node after DO inside the try block, once DO
        // has been checked.
        ASTWithOffset innerTask = after;

        LanguageElement leCondition = null;
        GstWhileTask result;
        try {
            // Without DO the body cannot be located, so the loop is rejected.
            if (after == null || after.getType() != GpromsTokenTypes.KW_do)
            {
                Debug.unexpected();
                return null;
            }

            IntegerRange ir = LanguageUtilities.findRangeBetween(m_Doc, task, after);
            SimpleLanguageElement element = new SimpleLanguageElement(m_Doc, ir);

            int endOfDO = after.getEndOffset();
            // Example: if DO ends at offset 40 and a trailing comment runs from 41 to 55, endOfDO
            // becomes 55 and both the loop's text and its insertion point extend to it.
            IntegerRange comment = LanguageUtilities.getTrailingCommentRange(m_Doc, endOfDO);
            if (comment != null)
                endOfDO = comment.end;

            innerTask = after.getNextSibling();
            String stringRep = getLeadingComment(range, endOfDO);
            result = new GstWhileTask(stringRep, range, element);
            Position position = createPosition(endOfDO);
            result.setLanguageModifier(new LanguageModifierImpl(m_Doc, result, position));
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }

        target.addChild(result);
        GstModificationTarget whileTarget = new GstModificationTarget.SingleChildTarget(result);
        scheduledTask(whileTarget, innerTask);

        return result;
    }




    /**
     * Create mode of updateIfInternal: no existing task is passed, and the new one is attached to
     * target.
     */
    public GstIfTask ifTask(GstModificationTarget target, ASTWithOffset aTask)
    {
        return updateIfInternal(target, null, aTask);
    }


    /**
     * Works in two modes, and exactly one of target and ifTask must be non-null, as the XOR
     * assertion checks. In create mode it builds a GstIfTask, attaches it and parses both
     * branches. In update mode it only recomputes the true and false modifiers of an existing task
     * from a freshly parsed tree. Returns null for a malformed tree or bad offsets.
     */
    GstIfTask updateIfInternal(GstModificationTarget target, GstIfTask ifTask, ASTWithOffset aTask)
    {
        assert (target == null ^ ifTask == null);
        boolean create = (ifTask == null);

        CommentedRange range = range(aTask);
        if (range == null)
            return null;

        ASTWithOffset aCondition = aTask.getFirstChild();
        if (aCondition == null)
            return null;

        try {
            // Expected child order: condition, THEN, optional true block, optional ELSE, optional
            // false block, END.
            ASTWithOffset aTrue = null, aElse = null, aFalse = null; //THEN block, ELSE keyword, ELSE block

            aTrue = aCondition.getNextSibling();
            // THEN is required; the condition text is defined as the text between the IF node and
            // THEN.
            if (aTrue == null || aTrue.getType() != GpromsTokenTypes.KW_then)
            {
                Debug.unexpected();
                return null;
            }

            //condition text lies between the IF and THEN keywords
            SimpleLanguageElement element =
                    new SimpleLanguageElement(rangeBetween(aTask, aTrue));

            // As for DO in whileTask, the insertion point moves past any trailing comment on THEN.
            int endOfTHEN = aTrue.getEndOffset();
            IntegerRange comment = LanguageUtilities.getTrailingCommentRange(m_Doc, endOfTHEN);
            if (comment != null)
                endOfTHEN = comment.end;

            // The node after THEN may be ELSE or END when the true branch is empty.
            aTrue = aTrue.getNextSibling(); //could be immediate next child.
            String stringRep = getLeadingComment(range, endOfTHEN);

            //From the end of the THEN keyword, the THEN and ELSE blocks are next
            if (aTrue != null)
            {
                // Example: in "IF c THEN ELSE x END" the node after THEN is ELSE, so aElse is set
                // and aTrue cleared; in "IF c THEN END" both stay null.
                if (aTrue.getType() == GpromsTokenTypes.KW_else)
                {
                    aElse = aTrue;
                    aTrue = null;
                }
                else if (aTrue.getType() == GpromsTokenTypes.KW_end)
                    aTrue = null;
            }

            //after a THEN block, the ELSE keyword may follow
            if (aTrue != null)
            {
                // The true branch holds one task, so an ELSE, if there is one, must be its next
                // sibling; any other node there means there is no ELSE.
                aElse = aTrue.getNextSibling();
                if (aElse != null && aElse.getType() != GpromsTokenTypes.KW_else)
                    aElse = null;
            }

            if (aElse != null)
            {
                // The false block is the node after ELSE, unless END follows at once, which gives
                // an empty ELSE.
                aFalse = aElse.getNextSibling();
                if (aFalse != null && aFalse.getType() == GpromsTokenTypes.KW_end)
                    aFalse = null;
            }


            // Only create mode parses the branches; scheduledTask ignores a null branch, so empty
            // branches add nothing.
            if (create)
            {
                assert target != null;
                ifTask = new GstIfTask(stringRep, range, element);
                target.addChild(ifTask);
                //Handle the THEN
                scheduledTask(new GstModificationTarget.TrueTarget(ifTask), aTrue);
                //Handle the ELSE
                scheduledTask(new GstModificationTarget.FalseTarget(ifTask), aFalse);
            }

            assert(ifTask!= null);

            //Need a Position suitable for modifying the true section
            Position truePoint = createPosition(endOfTHEN);
            // The true modifier is anchored after THEN and its trailing comment, so new
            // true-branch text goes at the start of that branch.
            ifTask.setTrueModifier(
                    new LanguageModifierImpl(m_Doc, ifTask, truePoint));

            //Need a Position suitable for modifying the false section:
            //after the ELSE keyword, else after the THEN block, else after the THEN keyword.
            int falseInsertionOffset = endOfTHEN;
            // Example: with ELSE present, false text goes after the ELSE keyword; with only a true
            // block, it goes after that block's trailing comment; with neither, it goes after
            // THEN.
            if (aElse != null)
                falseInsertionOffset = aElse.getEndOffset();
            else
            if (aTrue != null)
            {
                CommentedRange trueRange = range(aTrue);
                if (trueRange != null)
                    falseInsertionOffset = trueRange.getTrailingCommentEnd();
            }

            Position falsePoint = createPosition(falseInsertionOffset);
            // elseStart is null when there is no ELSE keyword; trueExists tells the false modifier
            // whether a true block is present.
            Position elseStart = aElse == null ? null : m_Doc.createPosition(aElse.getStartOffset());

            boolean trueExists = aTrue != null;
            ifTask.setFalseModifier(
                    new IfElseLanguageModifier(m_Doc, ifTask, falsePoint,
                            elseStart, trueExists));
            return ifTask;
        }
        catch(BadLocationException e)
        {
            return null;
        }
    }






    /**
     * Builds a CONTINUE step, and the first child picks the form. FOR gives a duration expression,
     * UNTIL gives a condition, and AND/OR give both. For AND/OR, the operator node's first child
     * is the FOR node: the duration is that node's child, and the condition is extracted starting
     * at the node after FOR. Any value a form does not use stays null.
     */
    public GstContinueTask continueTask(ASTWithOffset task)
    {
        ASTWithOffset child = task.getFirstChild();
        GstContinueTask.ContinueType type;
        String duration;
        String until;

        switch(child.getType())
        {
            case GpromsTokenTypes.KW_for:
                type = GstContinueTask.ContinueType.FOR;
                duration = expression(child.getFirstChild());
                until = null;
                break;

            case GpromsTokenTypes.KW_until:
                type = GstContinueTask.ContinueType.UNTIL;
                duration = null;
                until = expression(child.getFirstChild());
                break;

            case GpromsTokenTypes.KW_and:
            case GpromsTokenTypes.KW_or:
                ASTWithOffset aFor = child.getFirstChild();
                // One branch serves both AND and OR; the token type alone selects the enum value.
                type = child.getType() == GpromsTokenTypes.KW_and
                        ? GstContinueTask.ContinueType.AND : GstContinueTask.ContinueType.OR;
                duration = expression(aFor.getFirstChild());
                until = expression(aFor.getNextSibling());
                break;

            default:
                Debug.unexpected();
                return null;
        }

        try
        {
            CommentedRange range = range(task);
            String text = getCommentedText(range);

            return new GstContinueTask(text, range, type, duration, until);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }










    /**
     * Builds a RESET or REASSIGN step from the assignment statements among its children. If any
     * statement is not a simple "path := value;", the list is null and the task keeps only its
     * text, with no editable block. Otherwise the block covers the task's range and uses the end
     * of the keyword as its insertion point.
     */
    @SuppressWarnings("unchecked")
    public GstReassignTask resetTask(ASTWithOffset task)
    {
        CommentedRange range = range(task);
        ASTWithOffset firstAssignment = task.getFirstChild();

        try {
            List<AssignmentStatement> assignments = assignmentList(firstAssignment);
            if (assignments == null)
            {
                return new GstReassignTask(getCommentedText(range), range, null);
            }
            int endOfKeyword = task.getEndOffset();
            ListLanguageElement<AssignmentStatement> assignmentBlock =
                    new ListLanguageElement<AssignmentStatement>(m_Doc, range, assignments,
                            endOfKeyword);

            return new GstReassignTask(getCommentedText(range), range, assignmentBlock);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }


    /**
     * Builds a REPLACE step of the form pathnames WITH assignments. A missing WITH returns null.
     * Path names are read from the first child up to the first node that is neither a pathname nor
     * a comma, which is the WITH node. If the assignments after WITH are not simple, the advanced
     * form keeps only the text. Otherwise the REPLACE block spans from the range start to WITH,
     * the WITH block spans from WITH to the range end, and each inserts after its own keyword.
     */
    @SuppressWarnings("unchecked")
    public GstReplaceTask replaceTask(ASTWithOffset task)
    {
        CommentedRange range = range(task);

        //Find the WITH block
        ASTWithOffset aWith = null;
        for (ASTWithOffset ast = task.getFirstChild(); ast != null; ast = ast.getNextSibling())
            if (ast.getType() == GpromsTokenTypes.KW_with)
            {
                aWith = ast;
                break;
            }

        if (aWith == null)
        {
            Debug.unexpected();
            return null;
        }

        try {
            List<SimpleLanguageElement> pathNames = pathNameList(task.getFirstChild());
            List<AssignmentStatement> assignments = assignmentList(aWith.getNextSibling());
            if (assignments == null)
            {
                return GstReplaceTask.newAdvanced(getCommentedText(range), range);
            }
            int replaceEnd = task.getEndOffset();
            int withStart = aWith.getStartOffset();
            int withEnd = aWith.getEndOffset();
            ListLanguageElement<SimpleLanguageElement> replaceBlock =
                    new ListLanguageElement<SimpleLanguageElement>(m_Doc, range.getStart(), withStart, pathNames,
                            replaceEnd);
            ListLanguageElement<AssignmentStatement> withBlock =
                    new ListLanguageElement<AssignmentStatement>(m_Doc, withStart, range.getEnd(), assignments,
                            withEnd);

            return new GstReplaceTask(getCommentedText(range), range, replaceBlock, withBlock);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }


    /**
     * Same layout as replaceTask, except that the WITH part must hold "path = value;" equations,
     * which trivialEquationList checks; a non-simple body falls back to the text-only advanced
     * form.
     */
    @SuppressWarnings("unchecked")
    public GstReinitialTask reinitialTask(ASTWithOffset task)
    {
        CommentedRange range = range(task);

        //Find the WITH block
        ASTWithOffset aWith = null;
        for (ASTWithOffset ast = task.getFirstChild(); ast != null; ast = ast.getNextSibling())
            if (ast.getType() == GpromsTokenTypes.KW_with)
            {
                aWith = ast;
                break;
            }

        if (aWith == null)
        {
            Debug.unexpected();
            return null;
        }

        try {
            List<SimpleLanguageElement> pathNames = pathNameList(task.getFirstChild());
            assert pathNames != null;
            List<AssignmentStatement> assignments = trivialEquationList(aWith.getNextSibling());

            if (assignments == null)
            {
                return GstReinitialTask.newAdvanced(getCommentedText(range), range);
            }
            int reinitialEnd = task.getEndOffset();
            int withStart = aWith.getStartOffset();
            int withEnd = aWith.getEndOffset();
            ListLanguageElement<SimpleLanguageElement> reinitialBlock =
                    new ListLanguageElement<SimpleLanguageElement>(m_Doc, range.getStart(), withStart, pathNames,
                            reinitialEnd);
            ListLanguageElement<AssignmentStatement> withBlock =
                    new ListLanguageElement<AssignmentStatement>(m_Doc, withStart, range.getEnd(), assignments,
                            withEnd);

            return new GstReinitialTask(getCommentedText(range), range, reinitialBlock, withBlock);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }



    /**
     * Builds a MESSAGE step whose message is the token text of the first child, as the parser
     * produced it; returns null if there is no child.
     */
    public GstMessageTask messageTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);

            ASTWithOffset aMsg = task.getFirstChild();
            if (aMsg == null)
                return null;

            String msg = aMsg.getText();
            return new GstMessageTask(getCommentedText(range), range, msg);

        }
        catch (BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }






    /**
     * Builds a SWITCH step in the same way as resetTask: simple assignments give an editable block
     * anchored after the keyword, and anything else gives a text-only task with a null block.
     */
    public GstSwitchTask switchTask(ASTWithOffset task)
    {
        CommentedRange range = range(task);
        ASTWithOffset firstAss = task.getFirstChild();

        try
        {
            List<AssignmentStatement> assignments = assignmentList(firstAss);
            if (assignments == null)
                return new GstSwitchTask(getCommentedText(range), range, null);

            int endOfKeyword = task.getEndOffset();
            ListLanguageElement<AssignmentStatement> assignmentBlock =
                    new ListLanguageElement<AssignmentStatement>(m_Doc, range, assignments,
                            endOfKeyword);

            return new GstSwitchTask(getCommentedText(range), range, assignmentBlock);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }







    /**
     * Builds a MONITOR step. An identifier first child equal to ON or OFF, in any case, selects
     * that mode. Any other child, including other identifiers, is treated as a frequency
     * expression. ON and OFF store an empty frequency string instead of null.
     */
    public GstMonitorTask monitorTask(ASTWithOffset task)
    {
        ASTWithOffset child = task.getFirstChild();
        if (child == null)
            return null;

        GstMonitorTask.MonitorType type = GstMonitorTask.MonitorType.FREQUENCY;
        if (child.getType() == GpromsTokenTypes.TX_IDENT)
        {
            if ("ON".equalsIgnoreCase(child.getText()))
                type = GstMonitorTask.MonitorType.ON;
            if ("OFF".equalsIgnoreCase(child.getText()))
                type = GstMonitorTask.MonitorType.OFF;
        }

        String freq = type == GstMonitorTask.MonitorType.FREQUENCY ? expression(child) : "";
        try
        {
            CommentedRange range = range(task);

            return new GstMonitorTask(getCommentedText(range), range, type, freq);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }


    /**
     * Task with no parsed details; it keeps only its commented text and range.
     */
    public GstStopTask stopTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstStopTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }




    /**
     * Builds a SAVE step from the store-type flags and the first filename. Any further filenames
     * are ignored, and an empty filename list logs a warning and returns null.
     */
    public GstSaveTask saveTask(ASTWithOffset task)
    {
        Pair<Integer, List<String>> flagsFilenames = parseSaveRestoreDetails(task);
        if (flagsFilenames.second.isEmpty())
        {
            Debug.warn("Expected a filename.");
            return null;
        }
        int flags = flagsFilenames.first;
        String filename = flagsFilenames.second.get(0);

        try
        {
            CommentedRange range = range(task);
            return new GstSaveTask(getCommentedText(range), range, flags, filename);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }



    /**
     * Unlike saveTask, keeps every filename in the list and does not reject an empty list.
     */
    public GstRestoreTask restoreTask(ASTWithOffset task)
    {
        Pair<Integer, List<String>> flagsFilenames = parseSaveRestoreDetails(task);

        try {
            CommentedRange range = range(task);
            return new GstRestoreTask(getCommentedText(range), range,
                    flagsFilenames.first, flagsFilenames.second);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }




    /**
     * Reads an optional TK_IDENTIFIER_LIST of store-type options, then a TK_STRING_LITERAL_LIST of
     * filenames. The flags are 0 when no options are given. The method returns null when the
     * filename list is not where it is expected.
     */
    private Pair<Integer, List<String>> parseSaveRestoreDetails(ASTWithOffset task)
    {
        ASTWithOffset child = task.getFirstChild();
        int flags = 0;
        if (child.getType() == GpromsTokenTypes.TK_IDENTIFIER_LIST)
        {
            flags = storeTypeOption(child.getFirstChild());
            child = child.getNextSibling();
        }
        if (child.getType() != GpromsTokenTypes.TK_STRING_LITERAL_LIST)
        {
            Debug.unexpected();
            return null;
        }

        List<String> filenames = stringLiteralList(child.getFirstChild());

        return new Pair<Integer, List<String>>(flags, filenames);
    }


    /**
     * ORs together the flag for each option word, ignoring case. "state" and "differential" both
     * map to the DIFFERENTIAL flag, and unknown words are ignored. Repeated words change nothing
     * because OR is idempotent: "input, state, state" gives INPUT | DIFFERENTIAL.
     */
    private int storeTypeOption(ASTWithOffset option)
    {
        int flags = 0;
        for (; option != null; option = option.getNextSibling())
        {
            String text = option.getText();
            if ("input".equalsIgnoreCase(text))
                flags |= SaveRestoreTypes.INPUT.getFlagValue();
            else if ("algebraic".equalsIgnoreCase(text))
                flags |= SaveRestoreTypes.ALGEBRAIC.getFlagValue();
            else if ("state".equalsIgnoreCase(text) || "differential".equalsIgnoreCase(text))
                flags |= SaveRestoreTypes.DIFFERENTIAL.getFlagValue();
        }

        return flags;
    }


    /**
     * Builds a RESETRESULTS step whose type is the text of the first child. If that text cannot be
     * extracted, it logs the problem and falls back to "ALL".
     */
    public GstResetResultsTask resetResultsTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            String ocType = extractText(task.getFirstChild());
            if (ocType == null)
            {
                Debug.unexpected();
                ocType = "ALL";
            }

            return new GstResetResultsTask(getCommentedText(range), range, ocType);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }


    /**
     * Task with no parsed details; it keeps only its commented text and range.
     */
    public GstGetTask getTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstGetTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }



    /**
     * Task with no parsed details; it keeps only its commented text and range.
     */
    public GstSendTask sendTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstSendTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }


    /**
     * Task with no parsed details; it keeps only its commented text and range.
     */
    public GstPauseTask pauseTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstPauseTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }

    /**
     * Task with no parsed details; it keeps only its commented text and range.
     */
    public GstSendMathInfoTask sendMathInfoTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstSendMathInfoTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }



    /**
     * Handles both the LINEARISE and LINEARIZE spellings; it keeps only its commented text and
     * range.
     */
    public GstLineariseTask lineariseTask(ASTWithOffset task)
    {
        try {
            CommentedRange range = range(task);
            return new GstLineariseTask(getCommentedText(range), range);
        }
        catch(BadLocationException e)
        {
            Debug.caught(e);
            return null;
        }
    }




    /**
     * Extracts the text of the expression that starts at expr and returns null for null input. If
     * the next sibling is one of the listed terminator tokens, the text is bounded with
     * extractTextUntil at that token. Otherwise extractText is used with the sibling, which may be
     * null. Example: for "10 DO", the next sibling is DO, so the bound is the DO token.
     */
    private String expression(ASTWithOffset expr)
    {
        if (expr == null)
            return null;

        ASTWithOffset after = expr.getNextSibling();

        if (after != null)
        switch(after.getType())
        {
            //tokens that terminate the expression
            case GpromsTokenTypes.TX_EQUALS:
            case GpromsTokenTypes.TX_COLON:
            case GpromsTokenTypes.TX_RPAREN:
            case GpromsTokenTypes.TX_COMMA:
            case GpromsTokenTypes.TX_RBRACK:
            case GpromsTokenTypes.TX_SEMICOLON:
            case GpromsTokenTypes.KW_do:
            case GpromsTokenTypes.KW_for:
            case GpromsTokenTypes.KW_to:
            case GpromsTokenTypes.KW_then:
                return LanguageUtilities.extractTextUntil(m_Doc, expr, after);
            default:
                break;
        }

        return LanguageUtilities.extractText(m_Doc, expr, after);
    }

    /**
     * Returns the node's extracted text with its last character removed.
     */
    private String stringLiteral(ASTWithOffset node)
    {
        String text = extractText(node);
        text = text.substring(0, text.length()-1); //drop the trailing character
        return text;
    }

    /**
     * Collects each literal in sibling order; a null start gives an empty list.
     */
    private List<String> stringLiteralList(ASTWithOffset node)
    {
        List<String> result = new ArrayList<>();
        while (node != null)
        {
            result.add(stringLiteral(node));
            node = node.getNextSibling();
        }

        return result;
    }



    /**
     * Statements of the form "path := value;".
     */
    private List<AssignmentStatement> assignmentList(ASTWithOffset first)
    {
        return statementListImpl(first, GpromsTokenTypes.TX_ASGN);
    }

    /**
     * Statements of the form "path = value;".
     */
    private List<AssignmentStatement> trivialEquationList(ASTWithOffset first)
    {
        return statementListImpl(first, GpromsTokenTypes.TX_EQUALS);
    }


    /**
     * Walks the sibling statements until END or the end of the siblings. Each statement must have
     * the type tokenID and a TK_PATHNAME left side; otherwise the whole result is null, which
     * callers treat as "not simple" and use to fall back to text-only tasks. For each statement,
     * the path is the text from the left side up to the operator node, and the value is the text
     * between the operator node and the semicolon. Returns an empty list when first is null or
     * END.
     */
    private List<AssignmentStatement> statementListImpl(ASTWithOffset first, int tokenID)
    {
        List<AssignmentStatement> assignments =
                new ArrayList<AssignmentStatement>();

        try
        {
            ASTWithOffset ast = first;
            while (ast != null && ast.getType() != GpromsTokenTypes.KW_end)
            {
                ASTWithOffset lhs = ast.getFirstChild();  //might be ident
                ASTWithOffset rhs = lhs.getNextSibling();

                if (ast.getType() != tokenID || lhs.getType() != GpromsTokenTypes.TK_PATHNAME)
                    return null;

                // The terminating semicolon may be a child after the value or the statement's next
                // sibling; both layouts are accepted.
                ASTWithOffset marker = rhs.getNextSibling();
                if (marker == null)
                    marker = ast.getNextSibling();

                if (marker == null || marker.getType() != GpromsTokenTypes.TX_SEMICOLON)
                {
                    Debug.unexpected();
                    return null;
                }

                String path = LanguageUtilities.extractTextUntil(m_Doc, lhs, ast);
                String statement = LanguageUtilities.extractTextBetween(m_Doc, ast, marker);
                // Each statement keeps its own commented range, so it can be located and edited on
                // its own.
                assignments.add(new AssignmentStatement(path, statement, range(ast)));

                ast = ast.getNextSibling();
                // Extra semicolons between statements are skipped, so "a := 1;;" yields one
                // statement.
                while (ast != null && ast.getType() == GpromsTokenTypes.TX_SEMICOLON)
                    ast = ast.getNextSibling();
            }
        }
        catch(NullPointerException e)
        {
            Debug.caught(e);
            return null;
        }

        return assignments;
    }

    /**
     * Collects the pathname nodes separated by commas and stops at the first other node, such as
     * WITH. Each pathname gets its own simple commented range, so it can be edited on its own.
     */
    private List<SimpleLanguageElement> pathNameList(ASTWithOffset firstPathname)
    {
        List<SimpleLanguageElement> result = new ArrayList<SimpleLanguageElement>();

        for (ASTWithOffset ast = firstPathname; ast != null; ast = ast.getNextSibling())
        {
            int aty = ast.getType();
            if (aty == GpromsTokenTypes.TK_PATHNAME)
            {
                CommentedRange range = LanguageUtilities.createSimpleCommentedRange(m_Doc, ast);
                result.add(new SimpleLanguageElement(range));
            }
            else
            if (aty != GpromsTokenTypes.TX_COMMA)
                return result;
        }

        return result;
    }

    /**
     * Extracts text from the node up to its next sibling; the node must not be null.
     */
    private String extractText(ASTWithOffset task)
    {
        return LanguageUtilities.extractText(m_Doc, task, task.getNextSibling());
    }




    /**
     * Commented range for the text lying between two nodes, as used for the IF condition between
     * IF and THEN.
     */
    private CommentedRange rangeBetween(ASTWithOffset before, ASTWithOffset after)
    {
        IntegerRange ir = LanguageUtilities.findRangeBetween(m_Doc, before, after);
        return LanguageUtilities.createCommentedRange(m_Doc, ir.start, ir.end);
    }

    /**
     * Range of the node, extended with its leading and trailing comments.
     */
    private CommentedRange range(ASTWithOffset task)
    {
        return LanguageUtilities.createCommentedRange(m_Doc, task);
    }

    private Position createPosition(int offset) throws BadLocationException
    {
        return m_Doc.createPosition(offset);
    }

    /**
     * Returns the node's text including its leading comment. A null range is turned into a
     * BadLocationException, so callers handle it in the catch block they already have.
     */
    private String getCommentedText(CommentedRange range) throws BadLocationException
    {
        if (range == null)
            throw new BadLocationException("Null text range", -1);
        else
            return m_Doc.getText(range.getLeadingCommentStart(),
                    range.getCommentedLength());
    }


    /**
     * Returns the text from the start of the leading comment up to endOfKeyword. Example: a
     * leading comment starting at 100 and a keyword ending at 130 give 30 characters. A null range
     * throws, as in getCommentedText.
     */
    private String getLeadingComment(CommentedRange range, int endOfKeyword) throws BadLocationException
    {
        if (range == null)
            throw new BadLocationException("Null text range", -1);

        int len = endOfKeyword - range.getLeadingCommentStart();
        return m_Doc.getText(range.getLeadingCommentStart(), len);
    }

    /**
     * Answers whether the schedule uses any of the given task types. It builds a fresh task tree
     * with schedule(), then searches it breadth first through each task's getTasks() children and
     * returns true at the first task whose type is in the set. A null tree or an empty set gives
     * false.
     */
    public boolean containsAnyTaskOfType(
            @Nullable ASTWithOffset scheduleAst,
            EnumSet<GstTaskType> types)
    {
        if (scheduleAst == null)
            return false;
        GstTask schedule = schedule(scheduleAst);

        // The queue is FIFO, so tasks nearer the root are checked first, level by level.
        LinkedList<GstTask> queue = Lists.newLinkedList();
        queue.add(schedule);

        while (!queue.isEmpty())
        {
            GstTask head = queue.removeFirst();
            if (types.contains(head.getTaskType()))
                return true;

            queue.addAll(head.getTasks());
        }

        return false;
    }
}
