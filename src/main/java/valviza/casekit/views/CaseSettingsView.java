package valviza.casekit.views;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JSeparator;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseSettings;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.views.TableOptionPane;
import valviza.gpromskit.models.ActivityType;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.PSEOptionPane;

/**
 * View for the CaseSettings model.
 *
 */
public class CaseSettingsView
{
    /**
     * Each field string is both the row label and the key used to read the value back, so changing
     * its text changes every lookup made with it.
     */
    private static final String NAME_FIELD = "&Case name";
    
    /** Option to delete existing Case trees from the same Activity/Entity */
    public static final String DEL_PREV_FIELD = "&Delete previous Cases from the same Activity Entity";
    
    /**
     * This row is created disabled; showDialog enables it from the settings and a resource flag.
     */
    public static final String USE_STEADYSTATE_INIT_COND_FIELD = "&Use steady-state initial conditions";
    
    public static final String IGNORE_SCHEDULE_FIELD = "&Ignore schedule and intrinsic tasks";
    
    public static final String PERFORM_INITIALISATION_PROCEDURE_FIELD = "I&nitialisation Procedure";
    
    /** Option to choose whether to put Entity documents to Case */
    public static final String ENTITIES_FIELD = "Include &entities";
    
    /** Option to choose whether to put the complete problem description to Case */
    public static final String INPUT_FIELD = "Include complete &problem description";
    
    /** Option to choose whether to put results trajectory to Case */
    public static final String RESULTS_FIELD = "Include results &trajectory in Case";
    
    /** Option to choose whether to send results trajectory to gRMS */
    public static final String GRMS_FIELD = "&Send results trajectory to gRMS";
    
    /** Option for reporting iterations interval */
    public static final String ITERATION_REPORTING_FIELD = "   ";
    
    /** Option for reporting interval */
    public static final String REPORTING_INTERVAL_FIELD = "&Reporting interval";
    
    /** Option to choose whether to release licence after execution */
    public static final String RELEASE_FIELD = "Release &license after execution";
    
    /** Option to choose whether to retain export directory */
    public static final String DIR_FIELD = "Retain e&xecution directory";
    
    /** Option to automatically update variable sets in source project */
    public static final String UPDATE_FIELD = "&Auto-update saved variable sets in source project";
    
    /**
     * Used as the key of every separator row; these rows are never read back, so one key serves
     * all of them.
     */
    private static final String SEPARATOR_FIELD = "Separator";
    
    /**
     * Show the model editing dialog.
     *
     * @param settings CaseSettings
     * @return boolean true if dialog was accepted by user
     */
    public static boolean showDialog(CaseSettings settings)
    {
        // create the model for displaying in dialog
        NameValueTableModel tm = createDialogModel(settings);
        // select fields property
        boolean cancel = false;
        // Reshows the dialog with the same model until the input is valid or the user gives up, so
        // the entered values are kept between rounds.
        while (true)
        {
            // show the dialog
            int result = showDialog(tm, settings);
            // Only a result of 0 counts as acceptance; any other value cancels.
            if (result != 0)
            {
                cancel = true;  // cancelled, quit
                break;
            }
            // check for name valididity
            String validationMsg = null;
            String caseName = tm.getString(CaseSettingsView.NAME_FIELD);
            // The name must pass the grain name check and must contain no space, so "Case 1" is
            // rejected.
            if (!GrainUtilities.isValidName(CaseProject.class, caseName) || (caseName.indexOf(' ') != -1))
            {
                validationMsg = "Invalid Case name: " + caseName;
            }
            
            if (validationMsg == null)
            {
                // Only a finite interval is range-checked here; zero or a negative value such as
                // -1.5 is rejected.
                double d = tm.getDouble(CaseSettingsView.REPORTING_INTERVAL_FIELD);
                if (!Double.isNaN(d) && !Double.isInfinite(d))
                {
                    if (d <= 0.0)
                    {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Invalid reporting iterval: ");
                            sb.append(d);
                            sb.append(".\n");
                            sb.append("It should be a positive number from ");
                            // Double.MIN_VALUE is the smallest positive double (about 4.9E-324),
                            // so the message gives the whole positive double range.
                            sb.append(Double.MIN_VALUE);
                            sb.append(" to ");
                            sb.append(Double.MAX_VALUE);
                        validationMsg = sb.toString();
                    }
                }
            }
            if (validationMsg != null)
            {
                // always let the user continue if not satisified with the Case name
                int confirm = PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(null), validationMsg, settings.getActivityType().toNoun(), PSEOptionPane.OK_CANCEL_OPTION, PSEOptionPane.ERROR_MESSAGE);
                // OK returns to the dialog with the values already entered; any other answer
                // abandons the edit.
                if (confirm != PSEOptionPane.OK_OPTION) // OK to change, cancel to quit
                {
                    cancel = true;
                    break;
                }
            }
            else
            {
                break;
            }
        }
        // On cancel the dialog values never reach settings or s_LastSettings.
        if (cancel)
            return false;
        
        // copy fields from table model to model
        copyValuesFromDialogModel(tm, settings);
        
        // save the last editing settings
        CaseSettings.s_LastSettings = new CaseSettings(settings);
        // The snapshot is taken after the copy, so the next steady-state fallback reads this
        // accepted choice.
        return true;
    }
    
    /**
     * Construct the NameValueTableModel from the given Model.
     *
     * @param settings CaseSettings
     */
    private static NameValueTableModel createDialogModel(CaseSettings settings)
    {
        // disable all boolean fields from resource, if present
        boolean delPrevCaseEnabled = !PSEResource.INSTANCE.getBoolean("deletePrevCaseDisabled");
        // A resource flag set to true shows its row disabled but still holds the current value.
        boolean ignoreScheduleEnabled = !PSEResource.INSTANCE.getBoolean("ignoreScheduleDisabled");
        boolean includeInputEnabled = !PSEResource.INSTANCE.getBoolean("includeInputDisabled");
        boolean releaseLicEnabled = !PSEResource.INSTANCE.getBoolean("releaseLicenceDisabled");
        boolean retainDirEnabled = !PSEResource.INSTANCE.getBoolean("retainExportDirDisabled");
        boolean updateSVSEnabled = !PSEResource.INSTANCE.getBoolean("gpromsAutoUpdateDisabled");
        NameValueTableModel tm = new NameValueTableModel();
        // The name row is always editable.
        tm.addRow(NAME_FIELD, settings.caseName(), true);
        tm.addRow(DEL_PREV_FIELD, Boolean.valueOf(settings.isDeletingPreviousCases()), delPrevCaseEnabled);
        
        // The initialisation, steady-state and ignore-schedule rows exist only for Simulate, and
        // the copy step reads them only in that case.
        if (settings.getActivityType() == ActivityType.SIMULATE)
        {
            // add options for Simulate
            tm.addRow(SEPARATOR_FIELD, new JSeparator(), false);
            tm.addRow(PERFORM_INITIALISATION_PROCEDURE_FIELD, settings.getPerformInitialProcedure(), CaseSettings.InitialisationProcedureOption.values(), true);
            tm.addRow(USE_STEADYSTATE_INIT_COND_FIELD, Boolean.valueOf(settings.useSteadyStateInitCond()), false);
            tm.addRow(IGNORE_SCHEDULE_FIELD, Boolean.valueOf(settings.ignoreSchedule()), ignoreScheduleEnabled);
        }
        else
        {
            // disable these fields for all other activities
            settings.setPerformInitialProcedureEnabled(false);
            // These resets change settings itself before the dialog opens, so they stay even if
            // the user cancels.
            settings.setPerformInitialProcedure(CaseSettings.InitialisationProcedureOption.getDefault());
            settings.setSteadyStateInitCondEnabled(false);
        }
      
        tm.addRow(SEPARATOR_FIELD, new JSeparator(), false);
        tm.addRow(RESULTS_FIELD, Boolean.valueOf(settings.includeResults()), true);
        tm.addRow(GRMS_FIELD, Boolean.valueOf(settings.sendResultsToGrms()), true);
        
        // reporting intervals
        tm.addSpecialRow(REPORTING_INTERVAL_FIELD, settings.getReportingInterval(), true);
        // The iteration row is added only under this condition; the copy step uses the same test,
        // and the two must stay in step. Optimise gets its own option list.
        if (settings.isShowingReportingIterations())
            tm.addRow(ITERATION_REPORTING_FIELD, settings.getReportingRegularity(),
                      (settings.getActivityType() == ActivityType.OPTIMISE ? CaseSettings.OPTIMISATION_ITERATION_OPTIONS : CaseSettings.ReportingRegularity.values()), true);
        tm.addRow(SEPARATOR_FIELD, new JSeparator(), false);
        
        tm.addRow(ENTITIES_FIELD, Boolean.valueOf(settings.includeEntities()), true);
        tm.addRow(INPUT_FIELD, Boolean.valueOf(settings.includeInput()), includeInputEnabled);
        tm.addRow(SEPARATOR_FIELD, new JSeparator(), false);
        
        tm.addRow(RELEASE_FIELD, Boolean.valueOf(settings.releaseLicense()), releaseLicEnabled);
        tm.addRow(DIR_FIELD, Boolean.valueOf(settings.retainExportDir()), retainDirEnabled);
        // With the auto-update control disabled, the row shows false and is locked, and the copy
        // step leaves the stored auto-update value alone.
        tm.addRow(UPDATE_FIELD, Boolean.valueOf((settings.isAutoUpdateControlEnabled() ? settings.autoUpdate() : false)), (settings.isAutoUpdateControlEnabled() && updateSVSEnabled));        
        return tm;
    }
    
    /**
     * Show the dialog
     *
     * @param tm NameValueTableModel
     * @param settings CaseSettings
     * @return int
     */
    public static int showDialog(NameValueTableModel tm, CaseSettings settings)
    {
        TableOptionPane panel = new TableOptionPane(null, tm, PSEOptionPane.PLAIN_MESSAGE, TableOptionPane.ButtonSet.OK_CANCEL, false, 26);
        
        // register listener for the model properties
        Component entitiesComp = panel.getFieldEditorComponent(ENTITIES_FIELD);
        Component resultsComp = panel.getFieldEditorComponent(RESULTS_FIELD);
        Component grmsComp = panel.getFieldEditorComponent(GRMS_FIELD);
        Component reportIntComp = panel.getFieldEditorComponent(REPORTING_INTERVAL_FIELD);
        Component optResultsComp = panel.getFieldEditorComponent(ITERATION_REPORTING_FIELD);
        
        // The coupling between results, gRMS, entities and reporting interval is wired only when
        // all four editors have these types.
        if (entitiesComp instanceof JCheckBox && resultsComp instanceof JCheckBox &&
            grmsComp instanceof JCheckBox && reportIntComp instanceof JComponent)
        {
            // final fields used by the listener
            final JCheckBox entitiesBtn = (JCheckBox)entitiesComp;
            final JCheckBox resultsBtn = (JCheckBox)resultsComp;
            final JCheckBox grmsBtn = (JCheckBox)grmsComp;
            final JComponent reportInterval = (JComponent)reportIntComp;
            // Null when the iteration row is absent; every use checks for null.
            final JComponent optResultsCombo = (JComponent)optResultsComp;
            
            // ensure correct setting of entity check
            if (resultsBtn.isSelected())
            {
                // Storing results in the Case requires entities, so the box is ticked and locked.
                entitiesBtn.setEnabled(false);
                entitiesBtn.setSelected(true);
            }
            
            // whether to enable reporting intervals - enabled if storing results
            boolean enable = (entitiesBtn.isSelected() && (grmsBtn.isSelected() || resultsBtn.isSelected()));
            // For Simulate the reporting interval stays enabled whatever the check boxes say.
            reportInterval.setEnabled(settings.getActivityType() == ActivityType.SIMULATE || enable);
            if (optResultsCombo != null)
                optResultsCombo.setEnabled(enable);
            
            // the item listener
            ItemListener checkListener = new ItemListener()
            {
                public void itemStateChanged(ItemEvent evt)
                {
                    // One listener serves both check boxes; only the results box changes the
                    // entities box.
                    if (evt.getSource() == resultsBtn)
                    {
                        if (resultsBtn.isSelected())
                        {
                            // always include entities if dumping results to Case
                            entitiesBtn.setEnabled(false);
                            entitiesBtn.setSelected(true);
                        }
                        else
                        {
                            // enable fields and restore state
                            entitiesBtn.setEnabled(true);
                            // Restores the stored settings value, not an earlier unsaved click in
                            // this dialog.
                            entitiesBtn.setSelected(settings.includeEntities());
                        }
                    }
                    // whether to enable reporting intervals
                    boolean enable = (grmsBtn.isSelected() || resultsBtn.isSelected());
                    if (optResultsCombo != null)
                        optResultsCombo.setEnabled(enable);
                    reportInterval.setEnabled(settings.getActivityType() == ActivityType.SIMULATE || enable);
                }
            };
            // add the listener
            resultsBtn.addItemListener(checkListener);
            grmsBtn.addItemListener(checkListener);
        }
        else
        {
            // this is weird
            ErrorService.errorIfFalse(false);
        }
        
        if (settings.getActivityType() == ActivityType.SIMULATE)
        {
            // enable steady state initial conditions per model property
            Component comp = panel.getFieldEditorComponent(USE_STEADYSTATE_INIT_COND_FIELD);
            // The steady-state row must have a check-box editor; it is cast without a type check.
            JCheckBox check = (JCheckBox)comp;
            // Enabled only if the model allows it and the resource flag does not disable it.
            final boolean useSSEnabled = (settings.useSteadyStateInitCondEnabled() && !PSEResource.INSTANCE.getBoolean("useSteadyStateInitCondDisabled"));
            check.setEnabled(useSSEnabled);
            
            Component performIPComp = panel.getFieldEditorComponent(PERFORM_INITIALISATION_PROCEDURE_FIELD);
            if (performIPComp instanceof JComboBox)
            {
                JComboBox combo = (JComboBox)performIPComp;
                boolean performIPEnabled = settings.isPerformInitialProcedureEnabled();
                combo.setEnabled(performIPEnabled);
                // When disabled, the combo shows a placeholder instead of options; the copy step
                // then stores OFF and never reads this combo.
                if (!performIPEnabled)
                {
                    combo.removeAllItems();
                    combo.addItem(" Not applicable ");
                    combo.setFont(combo.getFont().deriveFont(Font.ITALIC));
                }
            }
        }
        
        // show the dialog
        JDialog dialog = panel.createDialog(DialogUtilities.getWindowForComponent(null), settings.getActivityType().toVerb());
        dialog.setResizable(false);
        dialog.pack();
        // The result is read right after setVisible, so this relies on the dialog blocking until
        // it is closed.
        dialog.setVisible(true);
        return panel.getValue();
    }
    
    /**
     * Copy new values from the TableModel to Model.
     *
     * @param tm TableModel
     * @param settings CaseSettings
     */
    private static void copyValuesFromDialogModel(NameValueTableModel tm, CaseSettings settings)
    {
        settings.setCaseName(tm.getString(NAME_FIELD));
        settings.setIncludeEntities(tm.getBoolean(ENTITIES_FIELD));
        settings.setIncludeInput(tm.getBoolean(INPUT_FIELD));
        settings.setReleaseLicense(tm.getBoolean(RELEASE_FIELD));
        settings.setRetainExportDir(tm.getBoolean(DIR_FIELD));
        // Must use the same test as the row setup, so a locked row never overwrites the stored
        // value.
        if (settings.isAutoUpdateControlEnabled())
            settings.setAutoUpdate(tm.getBoolean(UPDATE_FIELD));
        settings.setReportingInterval(tm.getDouble(REPORTING_INTERVAL_FIELD));
        settings.setIncludeResults(tm.getBoolean(RESULTS_FIELD));
        settings.setSendResultsToGrms(tm.getBoolean(GRMS_FIELD));
        // The cast holds for the Optimise list too, so that list must hold ReportingRegularity
        // values.
        if (settings.isShowingReportingIterations())
            settings.setReportingRegularity((CaseSettings.ReportingRegularity)tm.getValue(ITERATION_REPORTING_FIELD));
        // whether to delete previous Cases
        settings.setDeletePrevious(tm.getBoolean(DEL_PREV_FIELD));
        if (settings.getActivityType() == ActivityType.SIMULATE)
        {
            // A disabled procedure is always stored as OFF, whatever the model holds.
            settings.setPerformInitialProcedure(settings.isPerformInitialProcedureEnabled() ? (CaseSettings.InitialisationProcedureOption)tm.getValue(PERFORM_INITIALISATION_PROCEDURE_FIELD) : CaseSettings.InitialisationProcedureOption.OFF);
            // s_LastSettings is read before showDialog replaces it, so a disabled option keeps the
            // previously accepted choice.
            if (settings.useSteadyStateInitCondEnabled())
            {
                // respect what user has picked
                settings.setSteadyStateInitCond(tm.getBoolean(USE_STEADYSTATE_INIT_COND_FIELD));
            }
            else
            {
                // copy from last setting if not enabled, rememer the last choice
                settings.setSteadyStateInitCond(CaseSettings.s_LastSettings.useSteadyStateInitCond());
            }
            settings.setIgnoreSchedule(tm.getBoolean(IGNORE_SCHEDULE_FIELD));
        }
    }
}
