package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import valviza.expression.CalculationException;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.propagation.PropagationUtils;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.unitspec.UndoableUnitSpecificationEdit;
import valviza.gpromskit.unitspec.UnitSpecificationChange;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.mia.AssignedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaTreeModel;
import valviza.gpromskit.views.mia.MiaTreeModelFactory;
import valviza.gpromskit.views.mia.MiaUtils;
import valviza.path.ScalarPath;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;

/**
 * Class responsible for propagating the results from the latest estimation
 * report into the dialogs of the PROCESS entity. The class identifies the
 * list of assignments to be changed and updates the flowsheet as an
 * undoable edit. The class provides support for a <i>dry run</i> in order 
 * to validate a set of estimation results against the flowsheet.
 */
class FlowsheetUpdater
{
    /**
     * Static and non-final so tests can swap in another factory. It builds the tree over the
     * ASSIGN section of the dialogs.
     */
    @VisibleForTesting
    static MiaTreeModelFactory FACTORY = new AssignedVariableTreeModelFactory(
            Section.ASSIGN);
    private final Map<ModelEntity,UnitSpecificationChange>  m_Edits = 
            Maps.newHashMap();
    private final Map<String,String>    m_EstimationResults;
    private final MiaTreeModel          m_TreeModel;
    private final MiaLabelProvider      m_LabelProvider;
    private final Map<ModelEntity,Integer> m_ReadOnlyModels =
            Maps.newHashMap();
    /**
     * Counts individual assignments that will change, not models.
     */
    private int m_CanUpdate = 0;
    private final List<Problem>         m_Problems = Lists.newArrayList();
    
    /**
     * Constructor.
     * @param provider Provider of the process entity associated with the dialogs.
     * @param results Extracted estimation results.
     */
    public FlowsheetUpdater(ProcessProvider provider,
                            Map<String,String> results)
    {
        this.m_TreeModel = FACTORY.newMiaTreeModel(provider, true);
        this.m_LabelProvider = new MiaLabelProvider(provider);
        this.m_EstimationResults = results;
        // The provider's root entity must be a ProcessEntity, or this cast throws
        // ClassCastException.
        getRequiredUpdates(provider.getRootEntity());
        // Must run after getRequiredUpdates: the summary depends on the problems, read-only counts
        // and m_CanUpdate collected there.
        generateSummary();
    }
    /*
     * Iterates through the list of results and identifies the assignments
     * that require update.
     */
    private void getRequiredUpdates(ProcessEntity process)
    {
        for (Map.Entry<String,String> entry : this.m_EstimationResults.entrySet()){
            String strPath = entry.getKey();
            try {
                // Paths that cannot be resolved in the process become warnings and are skipped.
                ScalarPath path = PropagationUtils.toScalarPath(process, strPath);
                addRequiredUpdate(path, entry.getValue());
            } catch (CalculationException cx) {
                this.m_Problems.add(Problems.newWarning("The model attribute "
                        + "corresponding to '" + strPath + "' cannot be found"));
            }
        }    
    }
    /*
     * Adds the path for update.
     */
    private void addRequiredUpdate(ScalarPath path, String value)
    {
        MiaUtils.SpecificationLocation location = findSpecificationLocation(path);
        if (location == null) {
            this.m_Problems.add(Problems.newWarning(path + " is not assigned on a dialog."));
            return;
        }
        if ( !location.model.isWritable()) {
            // cannot update a read-only model
            Integer count = this.m_ReadOnlyModels.get(location.model);
            count = (count == null) ? 1 : count.intValue()+1;
            this.m_ReadOnlyModels.put(location.model, count);
        } 
        else {
            // One change object per model gathers all of its assignments. It is stored only after
            // a successful addChange, so a model whose every change fails gets no edit.
            UnitSpecificationChange update = m_Edits.get(location.model);
            if (update == null) {
                update = new UnitSpecificationChange(location.model);
            }
            try {
                update.addChange(location.unit, location.miaId, 
                                 location.indices, value);
            } catch (ProblemException ex) {
                // A rejected value is reported under the dialog's friendly label and is not
                // counted in m_CanUpdate.
                this.m_Problems.add(getProblemWithPath(path.toString(), 
                        ex.getProblem()));
                return;
            }
            m_Edits.put(location.model, update);
            this.m_CanUpdate++;
        }
    }
    /*
     * Returns a problem that corresponds to the node path.
     */
    private Problem getProblemWithPath(String path, Problem problem)
    {
        String friendlyLabel = this.m_LabelProvider.getLabelFor(path);
        return Problems.prependMessage(problem, "Cannot update " + 
                friendlyLabel + ": ");
    }
    /*
     * Factored out to allow unit-testing to be possible. 
     */
    @VisibleForTesting
    MiaUtils.SpecificationLocation findSpecificationLocation(ScalarPath path)
    {
        return MiaUtils.findSpecificationLocation(this.m_TreeModel, path);
    }
    /*
     * Generates the summary.
     */
    private void generateSummary()
    {
        // A single read-only flowsheet message replaces the detailed summary, but only when there
        // are no other problems, exactly one read-only model, and nothing updatable. Otherwise
        // each read-only model gets a count, e.g. "3 assignments are made in the read-only Model
        // X.", followed by the total.
        if (m_Problems.isEmpty() && this.m_ReadOnlyModels.size() == 1 
                && this.m_CanUpdate == 0) {
            ModelEntity flowsheetModel = m_ReadOnlyModels.keySet().iterator().next();
            this.m_Problems.add(Problems.newWarning("No dialog assignments can be updated because the flowsheet " +
                    flowsheetModel.getName() + " is read-only."));
        }
        else {
            for (Map.Entry<ModelEntity, Integer> entry : this.m_ReadOnlyModels.entrySet()){
                this.m_Problems.add(Problems.newWarning(entry.getValue() + 
                        " assignments are made in " + "the read-only Model " + 
                        entry.getKey().getName() + '.'));
            }
            if (this.m_CanUpdate == 0) {
                this.m_Problems.add(Problems.newWarning("No dialog assignments can be updated."));
            }
            else {
                this.m_Problems.add(Problems.newInfo(m_CanUpdate + 
                        " dialog assignments will be updated."));
            }
        }
    }
    /**
     * Returns any information messages that might be reported by this class.
     * @return List<Problem> Unmodifable list.
     */
    public List<Problem> getProblems()
    {
        return Collections.unmodifiableList(this.m_Problems);
    }
    /**
     * Applies the obtained set of updates.
     */
    public void applyChanges()
    {
        // Each model gets its own undoable compound edit. The order between models follows the
        // HashMap and is unspecified.
        for (Map.Entry<ModelEntity,UnitSpecificationChange> entry : m_Edits.entrySet()) {
            applyChange(entry.getKey(), entry.getValue());
        }
    }
    /*
     * Adds the specified change to the model as a single compound edit.
     */
    private void applyChange(ModelEntity model, 
                             UnitSpecificationChange change)
    {
        UndoableUnitSpecificationEdit edit = change.toUndoableEdit();
        // The finally block closes the compound edit even if doEdit throws; the edit is only
        // registered after doEdit completes.
        model.startCompoundEdit();
        try {
            edit.doEdit();
            model.addEdit(edit);
        } finally {
            model.endCompoundEdit("apply estimation results");
        }
    }
}
