/*
 * Runs the grain selected in the session view as an activity. It first resolves the grain to an
 * ActivityEntity, syncs open views and parses it. For interactive runs it then asks the user to
 * confirm export problems, unit problems and unit-of-measure consistency before calling
 * executeActivity. Validation entities run unless they report a failure message, other activity
 * entities run as they are, a model maps to the same-named process in its project, and a performed
 * experiment becomes a process built from it. Interactive failures appear as an error dialog,
 * while the non-interactive entry point throws ActivityCreationException instead. grainChanged
 * enables the action and relabels its name, icon and tooltip by selection kind.
 */
package valviza.gpromskit.controllers;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.casekit.models.CaseSettings;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.AbstractMajorEntity;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityProblemDetector;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExportProblem;
import valviza.gpromskit.models.ExportProblems;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEOptionPane;

public class ActivitiesRunSelectedAction extends AbstractActivityAction {

    /**
     * Read in the constructor after the parent has set up the action's short description; restored
     * whenever the selection is not a runnable kind.
     */
    private final String DEFAULT_DESCRIPTION;
    /**
     * Field initializers run after super("activitiesRun") returns, so this captures the name the
     * parent set up.
     */
    private final String DEFAULT_NAME = (String) super.getValue(Action.NAME);

    public static class ActivityCreationException extends Exception {
        public ActivityCreationException(String message) {
            super(message);
        }
    }

    /**
     * Carries a null message; executeSelectedGrainInteractively catches it ahead of the general
     * handler, so a cancelled run ends without any dialog.
     */
    public static class ActivityCancelledException extends ActivityCreationException {
        public ActivityCancelledException() {
            super(null);
        }
    }

    public ActivitiesRunSelectedAction() {
        super("activitiesRun");
        DEFAULT_DESCRIPTION = (String) super.getValue(Action.SHORT_DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        executeSelectedGrain(evt);
    }

    public static void executeSelectedGrain(ActionEvent evt) {
        Window parentForDialogs = DialogUtilities.getWindowForComponent(evt.getSource());
        // A null previous setting combined with showSettings true gives a fresh run that includes
        // the settings step.
        executeSelectedGrainInteractively(null, parentForDialogs, true);
    }

    public static void executeSelectedGrainInteractively(CaseSettings previousSettings, Window parentForDialogs, boolean showSettings) {
        Grain grain = ServiceLocator.get(SessionView.class).getActiveGrains().first();
        try {
            executeGrain(grain, previousSettings, parentForDialogs, showSettings, true);
        } catch (ActivityCancelledException ex) {
            // do nothing
        } catch (ActivityCreationException ex) {
            // Titles the error dialog with the activity type's noun, or the grain type for other
            // grains, followed by the grain name.
            String nounOrType = grain instanceof ActivityEntity ? ((ActivityEntity) grain).getActivityType().toNoun() : grain.getType();
            PSEOptionPane.showMessageDialog(parentForDialogs, ex.getMessage(), nounOrType + " " + grain.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs with no parent window, no settings step and none of the three confirmation checks.
     */
    public static void executeGrainNonInteractive(Grain grain, CaseSettings previousSettings) throws ActivityCreationException {
        executeGrain(grain, previousSettings, null, false, false);
    }

    private static void executeGrain(Grain grain, CaseSettings previousSettings, Window parentForDialogs, boolean showSettings, boolean interactiveRun) throws ActivityCreationException {
        ActivityEntity ae = null;
        try {
            ae = determineEntityToExecute(grain);
        } catch(ExportException e) {
            // In interactive mode an unresolvable grain is shown as a one-problem export dialog
            // and the run stops without throwing. In non-interactive mode it becomes an
            // ActivityCreationException with a hint about open projects.
            if(interactiveRun) {
                reportProblemsForExportException(parentForDialogs, e);
                return;
            } else {
                throw new ActivityCreationException(e.getMessage() + "\n\nPlease check that all required projects are open.");
            }
        }

        // An entity with no project fails here with NullPointerException, before the view sync
        // that needs the project.
        Preconditions.checkNotNull(ae.getProject());
        // Done before parsing so that the parse and the checks below work on documents synced from
        // open views of this project and the projects it references.
        ServiceLocator.get(GrainViewManager.class).syncDocsForOpenViewsOfGivenAndReferencedProjects(ae.getProject());

        // flowsheet must be parsed before we can check for problems or execute
        if (ae instanceof AbstractMajorEntity && !SwingUtilities.isEventDispatchThread()) {
            ((AbstractMajorEntity) ae).parseOnAWT();
        } else {
            // Off the event dispatch thread, a major entity is parsed through parseOnAWT; in every
            // other case parse(false) runs on the current thread.
            ae.parse(false);
        }

        // Each check returns false unless the user confirms, and the run stops at the first
        // refusal; the order is export problems, unit problems, then unit-of-measure consistency.
        if(interactiveRun) {
            if (!reportExportProblems(parentForDialogs, ae))
                return;

            if (!reportUnitProblems(parentForDialogs, ae))
                return;

            if (!displayWarningForUomConsistency(parentForDialogs, ae))
                return;
        }

        // Reached only after every check passes, or directly in a non-interactive run.
        executeActivity(ae, previousSettings, showSettings);
    }

    /**
     * Minimum sizes only; dialogs are resizable, and pack may make them larger.
     */
    private static final Dimension UNIT_PROBLEMS_DIALOG_SIZE = new Dimension(640,480);
    private static final Dimension EXPORT_PROBLEMS_DIALOG_SIZE = new Dimension(640,340);

    private static boolean reportUnitProblems(Window parentForDialogs, ActivityEntity ae) {
        ProcessEntity process = ae.getProcessForActivity();
        // Both problem checks require the activity to have a process, and throw
        // NullPointerException when it has none.
        if (null == process)
            throw new NullPointerException();

        // Nested map from flowsheet unit to unit to that unit's problems; an empty map means there
        // is nothing to confirm.
        Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> unitProblemsPerFlowsheet = new ActivityProblemDetector(ae).getPotentialUnitProblems();
        if (unitProblemsPerFlowsheet.isEmpty())
            return true;

        SpecWarningDlgComponentProvider componentProvider = SpecWarningDlgComponentProviders.newUnitProblemsComponentProvider(unitProblemsPerFlowsheet);
        // True only if the user picks the option whose action command is Continue.
        return showConfirmDialog(parentForDialogs, componentProvider, UNIT_PROBLEMS_DIALOG_SIZE);
    }

    private static boolean reportExportProblems(Window parentForDialogs, ActivityEntity ae) {
        ProcessEntity process = ae.getProcessForActivity();
        if (null == process)
            throw new NullPointerException();

        // On the event thread, detection runs under a wait cursor on the main frame.
        List<ExportProblem> exportProblems = getPotentialExportProblemsWithWaitCursor(ae);
        if (exportProblems.isEmpty())
            return true;

        SpecWarningDlgComponentProvider componentProvider = SpecWarningDlgComponentProviders.newExportProblemsComponentProvider(exportProblems);
        return showConfirmDialog(parentForDialogs, componentProvider, EXPORT_PROBLEMS_DIALOG_SIZE);
    }

    private static List<ExportProblem> getPotentialExportProblemsWithWaitCursor(ActivityEntity ae) {
        // show a wait cursor on the main frame while the problem check runs
        if (SwingUtilities.isEventDispatchThread()) {
            // The main frame may be missing from the service locator, in which case the cursor is
            // left unchanged.
            AbstractMainFrame amf = ServiceLocator.get(AbstractMainFrame.class);
            if(amf != null)
                amf.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // The finally block restores the default cursor even when detection throws.
        try {
            return new ActivityProblemDetector(ae).getPotentialExportProblems();
        } finally {
            if (SwingUtilities.isEventDispatchThread()) {
                AbstractMainFrame amf = ServiceLocator.get(AbstractMainFrame.class);
                if(amf != null)
                    ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    private static boolean showConfirmDialog(Window parentForDialogs, SpecWarningDlgComponentProvider componentProvider, Dimension minimumSize) {
        SpecificationWarningPanel panel = new SpecificationWarningPanel(componentProvider);

        JOptionPane optionPane = PSEOptionPane.createConfirmPane(panel, componentProvider.getDialogOptions());
        optionPane.setMessageType(componentProvider.getMessageType());

        JDialog dlg = PSEOptionPane.createDialog(parentForDialogs, componentProvider.getTitle(), optionPane);

        dlg.setResizable(true);
        // The minimum size is set before pack, so packing cannot shrink the dialog below it.
        dlg.setMinimumSize(minimumSize);
        dlg.setLocationRelativeTo(parentForDialogs);
        dlg.pack();

        // The returned index is matched against the pane's own options array.
        return interpretOptionPaneReturnValue(PSEOptionPane.displayDialog(dlg, optionPane), optionPane.getOptions());
    }

    private static boolean interpretOptionPaneReturnValue(int result, Object[] options) {
        // Any index outside the options array, such as a negative one, counts as not continuing.
        // For example, with options [Continue, Cancel], 0 returns true and 1 returns false.
        if (result < 0 || result >= options.length)
            return false;

        if (!(options[result] instanceof JButton))
            return false;

        // The comparison ignores case, so an action command of "continue" also counts.
        return "Continue".equalsIgnoreCase(((JButton) options[result]).getActionCommand());
    }

    private static boolean displayWarningForUomConsistency(Window parentForDialogs, ActivityEntity ae) {
        return new UomConsistencyWarningDisplayer(parentForDialogs, ae).displayWarningIfNecessary();
    }

    private static void reportProblemsForExportException(Window parentForDialogs, ExportException exception) {
        ExportProblem problem = ExportProblems.newExportProblem(exception);
        SpecWarningDlgComponentProvider componentProvider = SpecWarningDlgComponentProviders.newExportProblemsComponentProvider(Lists.newArrayList(problem));
        // The dialog's answer is ignored here; the caller returns after this whatever the user
        // picks.
        showConfirmDialog(parentForDialogs, componentProvider, EXPORT_PROBLEMS_DIALOG_SIZE);
    }

    /**
     * Validation entities are tested before the general ActivityEntity branch, so that their
     * failure message can block them.
     */
    private static ActivityEntity determineEntityToExecute(Grain grain) throws ActivityCreationException, ExportException {
        if(grain instanceof AbstractModelValidationEntity) {
            // validation entity
            AbstractModelValidationEntity entity = (AbstractModelValidationEntity) grain;
            String message = entity.getActivityFailureMessage();
            // A non-null message stops the run, and its text becomes the error dialog text in
            // interactive mode.
            if(message != null)
                throw new ActivityCreationException(message);
            return entity;
        }
        if (grain instanceof ActivityEntity) {
            return (ActivityEntity) grain;
        }

        if (grain instanceof ModelEntity) {
            // find the process
            ProcessEntity process = getProcessForModel((ModelEntity) grain);
            // A model without a same-named process in its own project cannot be simulated.
            if (process == null)
                throw new ActivityCreationException("No PROCESS with the same name as MODEL: " + grain.getName());

            return process;
        }

        if(grain instanceof ExperimentPerformedEntity) {
            return Experiment2Process.createProcessFromExperiment((ExperimentPerformedEntity) grain);
        }

        // A null grain is reported as "Invalid grain type: null".
        throw new ActivityCreationException("Invalid grain type: " + (grain == null ? "null" : grain.getClass().getSimpleName()));
    }

    @Override
    protected void grainChanged(Grain g) {
        // These rules match what determineEntityToExecute can resolve, except that a validation
        // entity's failure message is checked only at run time.
        if(g instanceof ActivityEntity) {
            ActivityEntity ae = (ActivityEntity) g;
            // check there is a process
            setEnabled (ae.getProcessForActivity() != null);
        } else if(g instanceof ExperimentPerformedEntity) {
            setEnabled(true);
        } else if(g instanceof ModelEntity) {
            // find the process
            ModelEntity me = (ModelEntity) g;
            setEnabled(getProcessForModel(me) != null);
        } else {
            setEnabled(false);
        }

        // For example "Simulate Model Reactor"; for a null grain, the default branch below
        // replaces this with the default description.
        String description = (g == null) ? "" : activityToString(g) + " " + g.getName();
        final Icon newIcon;
        final String name;
        if(g instanceof ActivityEntity) {
            newIcon = g.getBaseIcon();
            ActivityEntity ae = (ActivityEntity) g;
            name = ae.getActivityType().toVerb()+" selected ...";
        } else if(g instanceof ModelEntity) {
            newIcon = ImageCache.getIcon("activitiesSimulateModelIcon");
            name = "Simulate selected model...";
        } else if(g instanceof ExperimentPerformedEntity) {
            newIcon = ImageCache.getIcon("activitiesSimulateExperimentIcon");
            name = "Simulate selected experiment...";
        } else {
            // reset to default
            name = DEFAULT_NAME;
            newIcon = ImageCache.getIcon("activitiesSimulateIcon");
            description = DEFAULT_DESCRIPTION;
        }

        final String fDescription = description;
        // The property changes are posted to the event dispatch thread, so the values they need
        // are copied into final locals first.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if(newIcon != null && !newIcon.equals(getValue(Action.SMALL_ICON)))
                    putValue(Action.SMALL_ICON, newIcon);
                putValue(Action.SHORT_DESCRIPTION, fDescription);
                putValue(Action.NAME, name);
            }
        });
    }

    //TODO should this be in ModelEntity?
    static ProcessEntity getProcessForModel(ModelEntity model) {
    	// TODO should search up through project references?
        Grain g = model.getProject().findGrain(ProcessEntity.class, model.getName());
        // Null when the model's own project has no process with the model's name; referenced
        // projects are not searched.
        return (ProcessEntity) g;
    }

    /**
     * Returns the activity type's verb, a fixed label for models and performed experiments, and an
     * empty string for anything else.
     */
    public static String activityToString(Grain g) {
        if(g instanceof ActivityEntity) {
            return ((ActivityEntity) g).getActivityType().toVerb();
        } else if(g instanceof ModelEntity) {
            return "Simulate Model";
        } else if(g instanceof ExperimentPerformedEntity) {
            return "Simulate Experiment";
        }
        return "";

    }

}
