package valviza.gpromskit.controllers;

import com.google.common.collect.Maps;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import valviza.commonkit.controllers.EntityNewAction;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.expression.GenericPath;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ASTWithinStack;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction.ActivityCancelledException;
import valviza.gpromskit.controllers.ActivitiesRunSelectedAction.ActivityCreationException;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.manipulator.ProcessPatcher;
import valviza.gpromskit.models.mv.AbstractExperiment;
import valviza.gpromskit.models.mv.ControlVariable;
import valviza.gpromskit.models.mv.InitialVariable;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.PiecewiseConstantControl;
import valviza.gpromskit.models.mv.PiecewiseLinearControl;
import valviza.gpromskit.models.mv.TimeInvariantControl;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.BoundedQuantity;
import valviza.util.Debug;
import valviza.util.IntegerRange;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class Experiment2Process
{
    /** Parser token types of the Process sections, in the order they appear in a Process. */
    public static final int[] PROCESS_SECTION_ORDER = {
        GpromsTokenTypes.KW_parameter, GpromsTokenTypes.KW_distribution_domain, GpromsTokenTypes.KW_random_stream, GpromsTokenTypes.KW_unit, GpromsTokenTypes.KW_variable, GpromsTokenTypes.KW_stream, GpromsTokenTypes.KW_port, GpromsTokenTypes.KW_selector, GpromsTokenTypes.KW_monitor, GpromsTokenTypes.KW_set, GpromsTokenTypes.KW_boundary, GpromsTokenTypes.KW_equation, GpromsTokenTypes.KW_assign, GpromsTokenTypes.KW_preset, GpromsTokenTypes.KW_initialselector, GpromsTokenTypes.KW_initial, GpromsTokenTypes.KW_solutionparameters, GpromsTokenTypes.KW_schedule
    };
    
        

    //<editor-fold defaultstate="collapsed" desc="Private Visitor for assignments">
    /**
     * A visitor class used to parse the Assign section and extract the
     * statements to be replaced.
     */
    private final static class AssignVisitor extends ASTWithinStack
    {
        /** The controls defined in the experiment keyed by the absolute path of the control they can modify */
        private final Map<GenericPath,ControlVariable> m_ConstantCtrls;
        private final Map<GenericPath,ControlVariable> m_LinearCtrls;
        /**
         * The experiment controls whose assignments were found in the model Assign section.
         */
        private List<ControlVariable> m_FoundControls = new LinkedList<ControlVariable>();
        /**
         * The assignment parse nodes matching the entries of m_FoundControls.
         * The first child of each node is the assigned path.
         */
        private List<ASTWithOffset> m_FoundControlASTs = new LinkedList<ASTWithOffset>();

        public AssignVisitor(ProcessEntity procEntity, List<ControlVariable> controlVarsToWrite)
        {
            super(new GpromsModelQuery(procEntity));
            // Controls are split by kind: piecewise linear ones go to m_LinearCtrls, all others to
            // m_ConstantCtrls. Both maps are keyed by the parsed path, so of two controls with the
            // same path only the later one is kept.
            m_ConstantCtrls = Maps.newHashMap();
            m_LinearCtrls = Maps.newHashMap();
            for (ControlVariable c: controlVarsToWrite)
            {
                GenericPath path = GpromsExpressionFactory.parsePathRestricted(c.getName());
                if (c instanceof PiecewiseLinearControl)
                    m_LinearCtrls.put(path, c);
                else
                    m_ConstantCtrls.put(path, c);
            }
        }

        protected @Override void nodeVisited(ASTWithOffset node)
        {
            // Only assignment statements are of interest.
            if (node.getType() != GpromsTokenTypes.TX_ASGN)
                return;
            // Every assignment whose resolved path matches a control is appended to both found
            // lists at once, so index i of one pairs with index i of the other. A path assigned in
            // several statements is recorded once per statement.
            ASTWithOffset pathNode = node.getFirstChild();
            GenericPath path = parseToAbsolutePath(pathNode);
            // Paths that can't be resolved to an absolute path are skipped.
            if (path == null)
                return;

            ControlVariable constCtrl = m_ConstantCtrls.get(path);
            if (constCtrl != null)
            {
                m_FoundControls.add(constCtrl);
                m_FoundControlASTs.add(node);
            }
            else
            {
                ControlVariable pwlCtrl = m_LinearCtrls.get(path);
                if (pwlCtrl instanceof PiecewiseLinearControl)
                {
                    m_FoundControls.add(pwlCtrl);
                    m_FoundControlASTs.add(node);
                }
            }
        }

        public List<ControlVariable> getFoundControls()
        {
            return m_FoundControls;
        }

        public List<ASTWithOffset> getFoundAssignments()
        {
            return m_FoundControlASTs;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private Visitor for initial">
    /**
     * A visitor class used to parse the Initial Conditions section and extract the
     * statements to be replaced.
     */
    private final static class InitialVisitor extends ASTWithinStack
    {
        /**
         * The Initial conditions defined in the experiment keyed by the absolute path of the condition itself.
         */
        private final Map<GenericPath,InitialVariable> m_ExptICs;
        /**
         * The experiment initial conditions that were found in the model Initial section.
         */
        private final List<InitialVariable> m_FoundICs;
        /**
         * The value nodes (following the path node) of the matched initial conditions.
         */
        private final List<ASTWithOffset> m_ReplacementASTs;

        public InitialVisitor(ProcessEntity procEntity, List<InitialVariable> initialVariables)
        {
            super(new GpromsModelQuery(procEntity));
            m_ExptICs = Maps.newHashMap();
            m_FoundICs = new LinkedList<InitialVariable>();
            m_ReplacementASTs = new LinkedList<ASTWithOffset>();
            // Keyed by parsed path; a later initial variable with the same path replaces an
            // earlier one.
            for (InitialVariable iv: initialVariables)
                m_ExptICs.put(GpromsExpressionFactory.parsePathRestricted(iv.getName()), iv);
        }

        protected @Override void nodeVisited(ASTWithOffset node)
        {
            ASTWithOffset equals = node;
            // Only initial condition statements are of interest.
            if (equals.getType() != GpromsTokenTypes.TX_EQUALS && equals.getType() != GpromsTokenTypes.KW_is)
                return;
            ASTWithOffset pathNode = equals.getFirstChild();
            if (pathNode == null)
                return;

            // Statements without a path, or with nothing after it, are skipped. The node stored is
            // the one after the path, so the replacement range starts at the value rather than at
            // the path.
            ASTWithOffset anythingAtAll = pathNode.getNextSibling();
            if (anythingAtAll == null)
                return;

            GenericPath path = parseToAbsolutePath(pathNode);
            if (path == null)
                return;

            InitialVariable foundIV = m_ExptICs.get(path);
            if (foundIV != null)
            {
                m_FoundICs.add(foundIV);
                m_ReplacementASTs.add(anythingAtAll);
            }
        }

        public List<InitialVariable> getFoundICs()
        {
            return m_FoundICs;
        }

        public List<ASTWithOffset> getReplacementASTs()
        {
            return m_ReplacementASTs;
        }
    }
    //</editor-fold>

    /**
     * Generates a new ProcessEntity to effectively represent the preconditions defined in
     * the given experiment.
     * 
     * The new process will be created inside the project of the experiment's Process
     * and is given a name entered by the user.
     *
     * @param expt  the experiment to create from.
     * @return      the new Process with model conditions
     *              replaced by conditions in the Experiment.
     * @throws ActivityCreationException A recoverable Exception indicating the
     *         activities couldn't be created.
     * @throws ExportException         Some typing errors were found in the doc.
     */
    public static ProcessEntity createProcessFromExperiment(ExperimentPerformedEntity expt)
        throws ActivityCreationException, ExportException
    {
        String exptProcName = expt.getExperiment().getProcessName();
        if (exptProcName == null || exptProcName.equals(""))
            throw new ActivityCreationException("No process is set in the Experiment.\n" +
                                                "Please edit the experiment to define the Process that it refers to.");

        ProcessEntity origProcess = GrainReference.resolve(expt.getProject(), expt.getProcessName(), ProcessEntity.class);
        if (origProcess == null)
        {
            throw new ActivityCreationException("Could not find Process '" + expt.getProcessName() + "', " +
                                                "which is required to simulate this experiment.");
        }

        if (!origProcess.getProject().isWritable()) // Can't create a new one if read only.
            throw new ActivityCreationException("The Project \"" + origProcess.getProject().getName() + "\" is read only.\n\n" +
                                                "Simulate Experiment is only available if the project containing the\n" +
                                                "Process is writeable.");

        //<editor-fold defaultstate="collapsed" desc="Check for errors always - maybe the source process is out of date">
        GrainViewManager mgr = ServiceLocator.get(GrainViewManager.class);
        // Open editors are synced first so the cross-reference check sees their unsaved text
        // rather than a stale document.
        mgr.syncDocsForOpenViewsOfGivenAndReferencedProjects(expt.getProject());
        // Throws ExportException before any name is asked for or any Process is created.
        checkAllCrossReferences(expt, origProcess);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Generate a process name and let the user save file with new name.">
        String defaultName = origProcess.getName() + "__" + expt.getName();
        // Ensure unique name.
        while (null != GrainReference.createInstance(expt.getProject(), defaultName, ProcessEntity.class).resolveGrain())
        {
            // That name exists, try the next one.
            defaultName = GrainUtilities.getNextName(defaultName);
        }

        // The user is asked again until the name is valid and no sibling in the original Process's
        // group has it. Cancelling the dialog aborts with ActivityCancelledException.
        boolean nameOK = false;
        Group procGroup = (Group)origProcess.getParent();
        String newName = null;
        while (!nameOK)
        {
            newName = (String)PSEOptionPane.showInputDialog(DialogUtilities.getWindowForComponent(null),
                                                            "To simulate this experiment, a new Process will be generated using\n" +
                                                            "the initial conditions and controls defined in the experiment.\n\n" +
                                                            "Please enter a name for the new Process:",
                                                            "Simulate Experiment",
                                                            JOptionPane.QUESTION_MESSAGE,
                                                            null, null, defaultName);
            if (newName == null)
                throw new ActivityCancelledException();

            Grain duplicateGrain = procGroup.getChildByName(newName);
            if (!GrainUtilities.isValidName(ProcessEntity.class, newName))
            {
                PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                "'" + newName + "' is not a valid Process name.",
                                                "Simulate Experiment",
                                                JOptionPane.ERROR_MESSAGE);
            }
            else if (duplicateGrain != null)
            {
                // The selected name already exists, warn the user.
                PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
                                                "Process '" + newName + "' already exists.",
                                                "Simulate Experiment",
                                                JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                nameOK = true;
            }
        }
        //</editor-fold>

        ProcessEntity newProcess = (ProcessEntity)EntityNewAction.doNew(origProcess.getProject(),
                                                                        ProcessEntity.class,
                                                                        newName, "", false);
        if (newProcess == null)
            throw new ActivityCreationException("Unexpected error creating Process '" + newName + "'.");
        newProcess.setIncludingSpecifications(false);
        SessionView sessionView = ServiceLocator.get(SessionView.class);
        sessionView.getActiveGrains().setGrain(newProcess);

        ProcessEntity result = generateNewProcess(expt, origProcess, newProcess);
        // A null result means not everything could be matched. The new Process is still kept, with
        // the unmatched values written under WARNING comments, so the message points the user at
        // it.
        if (result == null)
        {
            throw new ActivityCreationException("There were problems modifying the original Process. " +
                                                "The new process will not simulate as it is. " +
                                                "You may be able to fix the problems manually.\n\n" +
                                                " See '" + newName + "' for details. (Search for \"WARNING\")");
        }

        return result;
    }

    private static void checkAllCrossReferences(ExperimentPerformedEntity expt, ProcessEntity origProcess)
        throws ExportException
    {
        // The wait cursor is only touched on the event dispatch thread. It is reset in finally, so
        // an ExportException still restores the default cursor.
        if (SwingUtilities.isEventDispatchThread())
            ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            // The cross references are checked as a side effect of getting the export list.
            ((AbstractGpromsProject)expt.getProject()).getExportList(origProcess, null);
        }
        catch (ExportException ex)
        {
            throw ex;
        }
        finally
        {
            if (SwingUtilities.isEventDispatchThread())
                ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getDefaultCursor());
        }
    }

    private static ProcessEntity generateNewProcess(ExperimentPerformedEntity expt, ProcessEntity origProcess, ProcessEntity newProcess)
    {
        origProcess.getDocument(); // Make sure doc is loaded.
        ASTWithOffset ast = parseProcess(origProcess);
        // A missing tree or an unexpected root node ends the conversion with null before any text
        // is written into newProcess.
        if (ast == null || ast.getType() != GpromsTokenTypes.TK_gPROMS_PROCESS)
        {
            Debug.warn("Unexpected Process Format");
            return null;
        }
        //<editor-fold defaultstate="collapsed" desc="Write initial text">


        //<editor-fold defaultstate="collapsed" desc="Cut off the schedule block">
        ASTUtils.FindVisitor fv = new ASTUtils.FindVisitor();
        // 116 is the SCHEDULE section.
        ASTUtils.find(fv, ast.getFirstChild(), new int[]{ GpromsTokenTypes.KW_schedule }, new String[] { null }, ASTUtils.Depth.SHALLOW);

        String headerComment = "#\n# Automatically generated on: %s\n" +
                               "# from Process '%s', \n" +
                               "# to simulate conditions specified in Performed Experiment '%s'.\n#\n\n";
        
        StringBuilder body = new StringBuilder(String.format(headerComment, new Date(), origProcess, expt.getName()));
        // charsAdded starts at the header length because every offset taken from origProcess's
        // parse tree is shifted by the header in the new document.
        int charsAdded = body.length();
        if (fv.getResult() == null)
        {
            body.append(origProcess.getText());
        }
        else
        {
            ASTWithOffset scheduleNode = fv.getResult()[0];
            try
            {
                // Only want up to schedule section.
                Segment seg = new Segment();
                // Copies only the text before the SCHEDULE section. A new SCHEDULE built from the
                // experiment's intervals is appended at the end by generateSchedule.
                origProcess.getText(0, scheduleNode.getStartOffset(), seg);
                body.append(seg);
            }
            catch (BadLocationException e)
            {
                Debug.caught(e);
            }
        }
        newProcess.setText(body.toString());
        Document docToModify = newProcess.getDocument();
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Get our matches but remove as we go.">
        AbstractExperiment experiment = expt.getExperiment();
        // Copies, because the scans remove matched items and the experiment's own lists must stay
        // untouched.
        List<InitialVariable> initialVariablesToWrite = new ArrayList<InitialVariable>(experiment.getInitialVariables());
        List<ControlVariable> controlVarsToWrite = new ArrayList<ControlVariable>(experiment.getControls());
        
        for (ASTWithOffset section = ast.getFirstChild(); section != null; section = section.getNextSibling())
        {
            switch (section.getType())
            {
                case GpromsTokenTypes.KW_assign: // ASSIGN section
                    // Each scan returns how many characters it inserted. Adding that to charsAdded
                    // keeps the offset shift right for later sections, which relies on sections
                    // being visited in document order.
                    charsAdded += scanAssign(docToModify, charsAdded, origProcess, experiment, controlVarsToWrite, section);
                    break;
                case GpromsTokenTypes.KW_initial: // INITIAL section
                    charsAdded += scanInitial(docToModify, charsAdded, origProcess, initialVariablesToWrite, section);
                    break;
                default:
                    break;
            }
        }
        //</editor-fold>

        // Now we know where our controls are, let's apply them in temporal sequence.
        ast = parseProcess(newProcess);
        modifyInitialSection(expt, ast, docToModify, initialVariablesToWrite);
        modifyPresetSection(expt, ast, docToModify);
        modifyAssignSection(expt, ast, docToModify, experiment, controlVarsToWrite);
        generateSchedule(expt, docToModify);
        // Success means every initial condition and control found a matching statement. Leftovers
        // were written under WARNING comments, and the caller reports the new Process as needing
        // manual edits. Intrinsic tasks are switched off only on success.
        if (initialVariablesToWrite.size() <= 0 && controlVarsToWrite.size() <= 0)
        {
            turnIntrinsicTasksOff(newProcess);
            return newProcess;  // Every value found a matching declaration. Successful.
        }
        return null; // Failure
    }

    private static void turnIntrinsicTasksOff(ProcessEntity newProcess)
    {
        ASTWithOffset ast;
        // Parsed again because the text now differs from the one parsed earlier; the patched text
        // replaces the whole document.
        ast = parseProcess(newProcess);
        ProcessPatcher pp = new ProcessPatcher(newProcess.getDocument(), ast);
        pp.ignoreIntrinsicTasks();
        newProcess.setText(pp.getPatchedText());
    }

    private static void modifyPresetSection(ExperimentPerformedEntity expt, ASTWithOffset ast, Document doc)
    {
        String gStores = expt.getExperiment().getGStoreList();
        // Nothing is inserted when the experiment lists no gStores.
        if (gStores.length() > 0)
        {
            // 127 is the PRESET section.
            int pos = LanguageUtilities.makeInsertionPoint(doc, ast, PROCESS_SECTION_ORDER, GpromsTokenTypes.KW_preset);
            String toInsert = expt.getExperiment().getGStoreListAsString();
            try
            {
                doc.insertString(pos, toInsert, null);
            }
            catch (BadLocationException e)
            {
                Debug.caught(e);
            }
        }
    }

    private static ASTWithOffset parseProcess(DocumentEntity doc)
    {
        GpromsParser parser = ASTUtils.invokeGpromsParse("processAttributesEx", doc.getReader());
        return parser.getAST();
    }


    private static void modifyInitialSection(ExperimentPerformedEntity expt, ASTWithOffset ast, Document doc, List<InitialVariable> initialVariablesToWrite)
    {
        try
        {
            // With a steady-state start, initialVariablesToWrite is not written in this branch, so
            // any entries left in it still count as unmatched in generateNewProcess.
            if (expt.getExperiment().isInitialSteadyState())
            {
                // 130 is the INITIAL section.
                int endPos = LanguageUtilities.findSectionEnd(doc, ast, GpromsTokenTypes.KW_initial);
                if (endPos == -1)
                {
                    int pos = LanguageUtilities.makeInsertionPoint(doc, ast, PROCESS_SECTION_ORDER, GpromsTokenTypes.KW_initial);
                    doc.insertString(pos, "    STEADY_STATE", null);
                }
                else    // Comment out the original section and add a steady state one.
                {

                    // The end marker is inserted before the start marker so that endPos, which
                    // lies after start, isn't shifted by the text added at start.
                    doc.insertString(endPos, "\n... original INITIAL section }", null);
                    int start = LanguageUtilities.findSectionStart(ast, GpromsTokenTypes.KW_initial);
                    // The original section ends up between "{ original INITIAL section ..." and
                    // "... original INITIAL section }", after a new INITIAL section holding only
                    // STEADY_STATE.
                    doc.insertString(start, "\nINITIAL\n    STEADY_STATE\n{ original INITIAL section ...\n", null);
                }
            }
            else if (initialVariablesToWrite.size() > 0)
            {
                // Only the initial conditions that scanInitial could not match reach here. They
                // are written as plain "name = value;" lines under a WARNING comment.
                int pos = LanguageUtilities.makeInsertionPoint(doc, ast, PROCESS_SECTION_ORDER, GpromsTokenTypes.KW_initial);
                StringBuilder buf = new StringBuilder(
                       "\n  # WARNING: the following " + initialVariablesToWrite.size() + " initial condition(s) were derived from\n" +
                       "  # Performed Experiment \"" + expt.getName() + "\", but matching declarations\n" +
                       "  # were not found in the original Process. This could be caused by:\n" +
                       "  #   1) errors in the Performed Experiment,\n" +
                       "  #   2) the initial conditions were defined in a lower level model, or\n" +
                       "  #   3) some required library projects were not open.\n");
                for (InitialVariable iv: initialVariablesToWrite)
                {
                    buf.append("  ");
                    buf.append(iv.getName());
                    buf.append(" = ");
                    buf.append(iv.getValue());
                    buf.append(";\n");
                }
                doc.insertString(pos, buf.toString(), null);
            }
        }
        catch (BadLocationException e)
        {
            // Should never happen
            Debug.caught(e);
        }
    }


    private static void modifyAssignSection(ExperimentPerformedEntity expt, ASTWithOffset ast, Document doc, AbstractExperiment experiment, List<ControlVariable> controlVarsToWrite)
    {
        if (controlVarsToWrite.size() > 0)
        {
            // 126 is the ASSIGN section.
            int pos = LanguageUtilities.makeInsertionPoint(doc, ast, PROCESS_SECTION_ORDER, GpromsTokenTypes.KW_assign);
            StringBuilder buf = new StringBuilder(
                    "\n  # WARNING: the following " + controlVarsToWrite.size() + " ASSIGN statement(s) were derived from\n" +
                    "  # Performed Experiment \"" + expt.getName() + "\", but matching declarations\n" +
                    "  # were not found in the original Process. This could be caused by:\n" +
                    "  #   1) errors in the Performed Experiment, or\n" +
                    "  #   2) matching ASSIGN statements being defined in a lower level model.\n" +
                    "  #   3) some required library projects were not open.\n");
            // Time-invariant controls are written with their single value. Piecewise ones use the
            // values of interval 0 with TIME measured from 0.0, and only when the experiment has
            // at least one interval.
            for (ControlVariable cv: controlVarsToWrite)
            {
                if (cv instanceof TimeInvariantControl)
                {
                    TimeInvariantControl tic = (TimeInvariantControl)cv;
                    buf.append("      ");
                    buf.append(tic.getName());
                    buf.append(" := ");
                    buf.append(tic.getValue());
                    buf.append(";\n");
                }
                else if (experiment.getIntervalCount() > 0)
                {
                    if (!writeContolAssignment(buf, cv, 0, experiment.getIntervalValue(0), 0.0))
                    {
                        Debug.unexpected();
                    }
                }
            }
            try
            {
                doc.insertString(pos, buf.toString(), null);
            }
            catch (BadLocationException e)
            {
                // Should never happen
                Debug.caught(e);
            }
        }
    }


    //<editor-fold defaultstate="collapsed" desc="Auxillary scan methods">
    /**
     * Scans the given AST for assignment nodes and modifies the section
     * of the given doc to comment out and insert equivalent statements
     * of the controls given in the list.
     *
     * @param docToModify the document to alter
     * @param charsPrevAdded the number of characters added previously to the doc
     * @param origEntity the ProcessEntity that indirectly provides the source of the tree this method
     *        walks to find nodes.
     * @param expt the experiment being converted (required for time index).
     * @param controlVarsToWrite the controls still to be written; the replaced ones are removed
     * @param section a parse tree node for the Assign section.
     * @return  the change in length of the document
     */
    // TODO: Too complex. refactoring should occur. There are a few ways of doing this
    private static int scanAssign(Document docToModify, int charsPrevAdded, ProcessEntity origEntity, AbstractExperiment expt, List<ControlVariable> controlVarsToWrite, ASTWithOffset section)
    {

        // Get list of items we need to replace
        AssignVisitor assignVisitor = new AssignVisitor(origEntity, controlVarsToWrite);
        assignVisitor.walk(section.getFirstChild());
        List<ControlVariable> found = assignVisitor.getFoundControls();
        List<ASTWithOffset> foundASTs = assignVisitor.getFoundAssignments();
        int countCharsAdded = 0;
        // Both lists are walked backwards, from the last match in the section to the first. Each
        // insertion then lands after every offset still to be used, so the ranges taken from the
        // original document stay valid.
        ListIterator<ASTWithOffset> ai = foundASTs.listIterator(foundASTs.size());
        ListIterator<ControlVariable> fi = found.listIterator(found.size());
        while (fi.hasPrevious())
        {
            ControlVariable c = fi.previous();
            ASTWithOffset ast = ai.previous();
            IntegerRange range = LanguageUtilities.extractRange(origEntity.getDocument(), ast, ast.getNextSibling(), LanguageUtilities.EndAdjustment.NONE);
            if (range == null)
            {
                // A statement whose text range can't be found is dropped from the matches. Its
                // control then stays in controlVarsToWrite and is later written under the WARNING
                // in the ASSIGN section.
                ai.remove();
                fi.remove();
                continue;
            }
            // Ranges come from the original Process document, but the edits go into the new one.
            // That document is longer by the header plus whatever earlier sections added, and
            // charsPrevAdded bridges that gap.
            range.start += charsPrevAdded;
            range.end += charsPrevAdded;
            String firstInsert;
            String secondInsert;
            try
            {
                String text = docToModify.getText(range.start, range.length());
                if (text != null)
                {
                    int assign = text.indexOf(":=");
                    String value = null;
                    if (c instanceof PiecewiseLinearControl)
                    {
                        if (expt.getIntervalCount() < 1)
                        {
                            Debug.warn("No intervals");
                            continue;
                        }
                        // We insert a specialised line of code rather than just using
                        // the current original value.
                        // Effectively, this is init + (final - init) * time / duration
                        PiecewiseLinearControl pwl = (PiecewiseLinearControl)c;
                        // Example: start -2.0, end 4.0 and a first interval of 10.0 give " -2.0 +
                        // (4.0 - (-2.0)) * TIME / 10.0; { Original: ". Only interval 0 is used
                        // here; later intervals are set by the REASSIGN blocks written by
                        // generateSchedule.
                        double start = pwl.getStartValue(0);
                        double end = pwl.getEndValue(0);
                        StringBuilder sb = new StringBuilder(64);
                        sb.append(' ').append(start).append(" + (").append(end).append(" - ");
                        appendValueInParenthesesIfNegative(sb, start);
                        sb.append(") * TIME / ").append(expt.getInterval(0).getValue()).append("; { Original: ");
                        firstInsert = sb.toString();
                    }
                    else
                    {
                        if (c instanceof PiecewiseConstantControl)
                            value = Double.toString(((PiecewiseConstantControl)c).getValue(0));
                        else
                        {
                            TimeInvariantControl tic = (TimeInvariantControl) c;
                            value = Double.toString(tic.getValue());
                        }
                        firstInsert = " " + value + "; { Original: ";
                    }
                    // Now we find and insert at appropriate places
                    secondInsert = " }";
                    // The closing brace goes in at range.end before the opening text goes in near
                    // range.start. In the reverse order, range.end would be shifted by
                    // firstInsert's length.
                    docToModify.insertString(range.end, secondInsert, null);
                    countCharsAdded += secondInsert.length();
                    // The new value goes right after ":=". The statement then reads as the new
                    // value and a semicolon, followed by the original right-hand side enclosed in
                    // braces.
                    docToModify.insertString(range.start + assign + 2, firstInsert, null);
                    countCharsAdded += firstInsert.length();
                }
            }
            catch (BadLocationException e)
            {
                Debug.caught(e);
                break;
            }
        }
        // removeAll drops every occurrence of each found control. The controls left in
        // controlVarsToWrite are therefore those with no matching statement in this section.
        controlVarsToWrite.removeAll(found);// Remove what we've managed to replace
        return countCharsAdded;
    }

    /**
     * Scans the given AST for initial condition nodes and modifies the section
     * of the given doc to comment out and insert equivalent statements for
     * the initial conditions given in the list.
     *
     * @param docToModify the document to alter
     * @param charsPrevAdded the number of characters added previously to the doc
     * @param origEntity the ProcessEntity that indirectly provides the source of the tree this method
     *        walks to find nodes.
     * @param initialVariables the initial conditions still to be written; the replaced ones are removed
     * @param section a parse tree node for the Initial section.
     * @return  the change in length of the document
     */
    // TODO: Too complex. refactoring should occur. There are a few ways of doing this
    private static int scanInitial(Document docToModify, int charsPrevAdded, ProcessEntity origEntity, List<InitialVariable> initialVariables, ASTWithOffset section)
    {
        InitialVisitor icVisitor = new InitialVisitor(origEntity, initialVariables);
        icVisitor.walk(section.getFirstChild());
        List<InitialVariable> found = icVisitor.getFoundICs();
        List<ASTWithOffset> foundASTs = icVisitor.getReplacementASTs();
        int countCharsAdded = 0;
        ListIterator<ASTWithOffset> ai = foundASTs.listIterator(foundASTs.size());
        ListIterator<InitialVariable> fi = found.listIterator(found.size());
        // Same backward walk and offset shift as scanAssign, for the same reason: later edits must
        // not move offsets still to be used.
        while (fi.hasPrevious())
        {
            InitialVariable iv = fi.previous();
            ASTWithOffset ast = ai.previous();
            IntegerRange range = LanguageUtilities.extractRange(origEntity.getDocument(), ast, ast.getNextSibling(), LanguageUtilities.EndAdjustment.SEMICOLON);
            if (range == null)
            {
                ai.remove();
                fi.remove();
                continue;
            }
            range.start += charsPrevAdded;
            range.end += charsPrevAdded;

            // Now we find and insert at appropriate places
            try
            {
                String text = docToModify.getText(range.start, range.length());
                if (text != null)
                {
                    int equals = text.indexOf("=");
                    String firstInsert = " " + iv.getValue() + "; { Original: ";
                    String secondInsert = " }";

                    // The closing brace goes in first so that range.end is still accurate when the
                    // opening text is inserted.
                    docToModify.insertString(range.end, secondInsert, null);
                    countCharsAdded += secondInsert.length();
                    docToModify.insertString(range.start + equals + 1, firstInsert, null);
                    countCharsAdded += firstInsert.length();
                }
            }
            catch (BadLocationException e)
            {
                Debug.caught(e); // Should never happen
                break;
            }
        }
        initialVariables.removeAll(found);// Remove our found items
        return countCharsAdded;
    }

    private static void generateSchedule(ExperimentPerformedEntity exptEntity, Document docToModify)
    {
        AbstractExperiment x = exptEntity.getExperiment();
        final double minimumTime = findLatestMeasurementTime(x);
        // With no intervals and no measurement time after 0.0, no SCHEDULE section is written at
        // all.
        if (x.getIntervals().isEmpty() && minimumTime == 0.0)
            return; // nothing to add.
            
        StringBuilder buf = new StringBuilder();
        buf.append("\nSCHEDULE\n");
        int intervalCount = 0;
        double totalDuration = 0.0;
        buf.append("  SEQUENCE\n");
        for (BoundedQuantity boundedQuantity: x.getIntervals())
        {
            double intervalDuration = (boundedQuantity).getValue();
            // A good optimisation would be to alter output to allow a single sequence
            // for all intervals if all controls were time invariant. However, this would
            // require a global-level traversal or communicated/cached state
            if (x.getControlCount() - x.getTimeInvariantControlCount() > 0)   // Will not be an empty REASSIGN
            {
                buf.append("    REASSIGN\n");
                for (ControlVariable c: x.getControls())
                {
                    writeContolAssignment(buf, c, intervalCount, intervalDuration, totalDuration);
                }
                buf.append("    END\n");
            }
            buf.append("    CONTINUE FOR ");
            buf.append(intervalDuration);
            buf.append("\n");
            totalDuration += intervalDuration;
            ++intervalCount;
        }
        // Extends the run to the latest measurement time. Example: intervals 5.0 and 10.0 give
        // totalDuration 15.0; with a measurement at 20.0, a final "CONTINUE FOR 5.0" is added.
        if (totalDuration < minimumTime)
        {
            buf.append("    CONTINUE FOR ");
            buf.append(minimumTime - totalDuration);
            buf.append("\n");
        }
        buf.append("  END  # SEQUENCE\n");
        try
        {
            // Appended at the very end, where the cut-off SCHEDULE section used to be.
            docToModify.insertString(docToModify.getLength(), buf.toString(), null);
        }
        catch (BadLocationException e)
        {
            // Should never happen
            Debug.caught(e);
        }
    }

    private static double findLatestMeasurementTime(AbstractExperiment exp)
    {
        // Returns the largest measurement time over all measured variables, or 0.0 when there are
        // none. Times below 0.0 never lower the result.
        double result = 0.0;
        for (MeasureVariable mv: exp.getMeasurements())
        {
            Set<Double> times = mv.getTimes();
            if (!times.isEmpty())
                result = Math.max(result, Collections.max(mv.getTimes()));
        }
        return result;
    }

    private static boolean writeContolAssignment(StringBuilder buf, ControlVariable c, int interval, double intervalDuration, double sumPrevIntervalsDuration)
    {
        // Writes one ":=" line for the given interval of a piecewise control and returns false,
        // writing nothing, for any other kind. The linear form offsets TIME by the summed earlier
        // durations, so the ramp runs from start to end across this interval alone. Example:
        // earlier intervals total 5.0, this one lasts 10.0, start 1.0, end 3.0 gives "1.0 + (3.0 -
        // 1.0) * (TIME - 5.0) / 10.0;".
        String stdName = ExpressionUtils.standardiseDiscreteExpression(c.getName());
        if (c instanceof PiecewiseLinearControl)
        {
            PiecewiseLinearControl pwl = (PiecewiseLinearControl)c;
            double start = pwl.getStartValue(interval);
            double end = pwl.getEndValue(interval);
            buf.append("      ");
            buf.append(stdName);
            buf.append(" := ");
            buf.append(start);
            buf.append(" + (");
            buf.append(end);
            buf.append(" - ");
            appendValueInParenthesesIfNegative(buf, start);
            buf.append(") * (TIME - ");
            buf.append(sumPrevIntervalsDuration);
            buf.append(") / ");
            buf.append(intervalDuration);
            buf.append(";\n");
        }
        else if (c instanceof PiecewiseConstantControl)
        {
            final PiecewiseConstantControl pwc = (PiecewiseConstantControl)c;
            buf.append("      ");
            buf.append(stdName);
            buf.append(" := ");
            buf.append(pwc.getValue(interval));
            buf.append(";\n");
        }
        else
            return false;
        return true;
    }

    private static void appendValueInParenthesesIfNegative(StringBuilder sb, double value)
    {
        // Wraps a negative value in parentheses so that subtracting it prints "4.0 - (-2.0)"
        // rather than "4.0 - -2.0".
        final boolean paren = value < 0.0;
        if (paren)
            sb.append('(');
        sb.append(value);
        if (paren)
            sb.append(')');
    }
    //</editor-fold>
}
