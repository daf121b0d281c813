package valviza.gpromskit.controllers;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.gpromskit.models.mv.EstimateVariable;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Controller responsible for updating Estimation initial guesses from the
 * results of a previous run. The class can be used to verify the set of
 * updates before applying them.
 */
public class EstimationInitialGuessUpdater
{
    private final EstimationEntity  m_Entity;
    private final Map<String,String> m_Results;
    private final Map<EstimateGroup,Double> m_Edits = Maps.newHashMap();
    private final List<Problem>     m_Problems = Lists.newArrayList();
    
    /**
     * Creates an instance for the specified Estimation entity and the 
     * latest results.
     * @param entity
     * @param results
     */
    public EstimationInitialGuessUpdater(EstimationEntity entity,
                                         Map<String,String> results)
    {
        this.m_Entity = entity;
        this.m_Results = results;
        // Order matters: the summary reads m_Edits, so edits must be collected first, and the
        // summary message is appended after any per-result warnings.
        populateEdits();
        generateSummary();
    }
    /*
     * Populates the m_Edits map and any problems required.
     */
    private void populateEdits()
    {
        // A read-only entity gets no edits at all; generateSummary reports why.
        if (!this.m_Entity.isWritable()) {
            return;
        }
        List<EstimateGroup> estimateGroups = this.m_Entity.getEstimation().
                getEstimateGroups();
        for (Map.Entry<String, String> entry : this.m_Results.entrySet()) {
            String varPath = entry.getKey();
            // Results with no matching group only produce a warning and are otherwise ignored.
            EstimateGroup estGroup = findEstimateGroup(estimateGroups, varPath);
            if (estGroup == null) {
                m_Problems.add(Problems.newWarning(varPath + 
                        " was not found in the estimation."));
                continue;
            }
            String value = entry.getValue();
            try {
                // A value that cannot be parsed as a double leaves its group out of the edits and
                // adds a warning instead.
                m_Edits.put(estGroup, Double.valueOf(value));
            } catch (NumberFormatException nfx) {
                m_Problems.add(Problems.newWarning("The result value '" +
                        value + "' is invalid."));
            }
        }
    }
    /*
     * Returns the estimate group that corresponds to the specified variable path.
     */
    private EstimateGroup findEstimateGroup(List<EstimateGroup> estimateGroups,
                                            String varPath)
    {
        for (EstimateGroup group : estimateGroups) {
            Set<EstimateVariable> vars = group.getEstimateVariables();
            // Only groups holding exactly one variable can match. Groups with several variables
            // never match, so their paths are reported as not found. If two groups share a name,
            // the first in list order wins.
            if (vars.size() == 1) {
                EstimateVariable var = vars.iterator().next();
                if (var.getName().equals(varPath))
                    return group;
            }
        }
        return null;
    }
    /*
     * Generates summary information message.
     */
    private void generateSummary()
    {
        if (!this.m_Entity.isWritable()) {
            this.m_Problems.add(Problems.newWarning("No initial guesses can " +
                    "be updated because the Estimation entity is read-only."));
        }
        else if (this.m_Edits.isEmpty()) {
            this.m_Problems.add(Problems.newWarning("No initial guesses can "
                    + "be updated."));
        } 
        else {
            this.m_Problems.add(Problems.newInfo(
                    this.m_Edits.size() + " initial guesses will be updated."));
        }
    }
    /**
     * Applies the obtained set of updates to the Estimation entity.
     */
    public void applyChanges()
    {
        // With nothing to apply, the document is left untouched.
        if (this.m_Edits.isEmpty()) {
            return;
        }
        for (Map.Entry<EstimateGroup,Double> entry : m_Edits.entrySet()) {
            entry.getKey().setDefault(entry.getValue());
        }
        
        // The document is updated once, after every default has been set.
        this.m_Entity.updateDocument();
    }
    /**
     * Returns a list of problems that apply to this update request.
     * @return Unmodifiable list.
     */
    public List<Problem> getProblems()
    {
        return Collections.unmodifiableList(m_Problems);
    }
}
