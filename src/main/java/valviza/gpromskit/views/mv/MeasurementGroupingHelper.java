package valviza.gpromskit.views.mv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.MeasureGroup;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.SensorReference;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.gpromskit.models.mv.VarianceModel;

/**
 * Helper class for grouping sensors.
 *
 */
public class MeasurementGroupingHelper {
    
    private final AbstractModelValidationEntity m_Entity;
    private final SensorGroupCache m_SensorGroupCache;

    /**
     * The cache maps a UniqueSensor to its one-based group number; zero or less means the reading
     * is in no group.
     */
    public MeasurementGroupingHelper(AbstractModelValidationEntity entity, final SensorGroupCache sensorGroupCache) {
        m_SensorGroupCache = sensorGroupCache;
        m_Entity = entity;
    }

    /**
     * Common operation: add a new group to the model to measure the array of
     * unique sensors specified. Each sensor will be measured for each
     * experiment specified in the UniqueSensor object; each of these readings
     * is first removed from the group it currently belongs to.
     *
     * Any groups left empty are removed and the new group is inserted in
     * place of the first of them, or appended if there were none.
     *
     * If the supplied list is empty, no action will be taken and 0 will be
     * returned.
     *
     * @param uniqueSensors An array of uniquely-identified sensors specifying
     * experiment readings to be monitored.
     * @param varianceModel The variance model to use for this group.
     * @return The one-based row number of the newly inserted row (and hence
     * the group number). Zero is returned if no action is required.
     */
    public int addNewGrouping(UniqueSensor[] uniqueSensors, String varianceModel) {
        // An empty request returns before anything is changed, so updateDocument is not called
        // either.
        if (uniqueSensors.length == 0) {
            return 0;
        }
        AbstractModelValidation amv = getModelValidation();
        MeasureGroup mg = new MeasureGroup(VarianceModel.valueOf(varianceModel));

        // Note sorted as we're dealing with formatted text
        TreeMap<String, SensorReference> newSensors = new TreeMap<String, SensorReference>();

        // Consolidate the sensors to ensure that each sensor appears only once in the lookup
        // then remove each reference from the groups parent group
        for (UniqueSensor us : uniqueSensors) {
            // Names are keyed in upper case so spellings that differ only in case merge into one
            // reference, which keeps the spelling seen first.
            String upperSensorName = us.getSensorName().toUpperCase();
            SensorReference sr = newSensors.get(upperSensorName);
            if (sr == null) {
                sr = new SensorReference(us.getSensorName());
                newSensors.put(upperSensorName, sr);
            }
            sr.addExperiment(us.getExperimentName());
            // Each reading leaves its current group here; any group this empties is swept below.
            removeUniqueSensor(us);
        }

        // Rebuilds each reference with its experiments in sorted order; String sorting is
        // case-sensitive, so upper case sorts before lower case.
        for (SensorReference sr : newSensors.values()) {
            String[] expts = sr.getExperiments().toArray(new String[sr.getExperiments().size()]);
            Arrays.sort(expts);
            sr.clearExperiments();
            for (String expt : expts) {
                sr.addExperiment(expt);
            }
        }

        // Remove any empty model groups
        int insertionPoint = -1;
        // Walks downward so removing index i never shifts an index still to be visited;
        // insertionPoint ends at the lowest empty group. Example: of five groups, those at 1 and 3
        // are empty; both go, the new group goes in at 1 and 2 is returned.
        int i = getModelValidation().getMeasureGroupCount();
        while (--i >= 0) {
            MeasureGroup mGroup = getModelValidation().getMeasureGroup(i);
            if (mGroup.getSensorReferenceCount() == 0) {
                getModelValidation().removeMeasureGroup(i);
                insertionPoint = i;
            }
        }

        for (SensorReference sr : newSensors.values()) {
            mg.addSensorReference(sr);
        }
        if (insertionPoint == -1) {
            // The count before the add is the index the appended group receives.
            insertionPoint = amv.getMeasureGroupCount();
            amv.addMeasureGroup(mg);
        } else {
            amv.addMeasureGroup(insertionPoint, mg);
        }
        m_Entity.updateDocument();
        // Converts the zero-based position to the one-based group number.
        return insertionPoint + 1;
    }

    /**
     * A reading already in a group changes that whole group's variance model; any other reading
     * gets a new group holding just that sensor and experiment. New groups are appended, so group
     * numbers from the cache stay valid while the loop runs. An empty set returns before
     * updateDocument.
     */
    public void assignVarianceModel(final Set<UniqueSensor> uniqueSensors, final String varianceModel) {
        if (uniqueSensors.isEmpty()) {
            return;
        }
        AbstractModelValidation amv = getModelValidation();
        for (UniqueSensor us : uniqueSensors) {
            VarianceModel newVarModel = VarianceModel.valueOf(varianceModel);
            int groupID = m_SensorGroupCache.getGroupId(us);
            if (groupID > 0) {
                MeasureGroup mg = amv.getMeasureGroup(groupID - 1);
                mg.setVarianceModel(newVarModel);
            } else {
                MeasureGroup mg = new MeasureGroup(newVarModel);
                SensorReference sr = new SensorReference(us.getSensorName());
                sr.addExperiment(us.getExperimentName());
                // Adds the group only if the reference really took an experiment.
                if (sr.getExperimentCount() > 0) {
                    mg.addSensorReference(sr);
                    amv.addMeasureGroup(mg);
                }
            }
        }
        m_Entity.updateDocument();
    }
    
    /**
     * Perform a search & remove for all occurrences of the specified set of
     * experiments in all groups in the model.
     *
     * @param expts The experiments to be deleted.
     */
    public void removeExperimentsFromMeasureGroups(final String[] expts) {
        HashSet<String> exptsToRemove = new HashSet<String>();
        for (String expt : expts) {
            exptsToRemove.add(expt.toUpperCase());
        }
        AbstractModelValidation amv = getModelValidation();
        // Search through set of measure groups
        for (int n = amv.getMeasureGroupCount() - 1; n >= 0; n--) {
            MeasureGroup mg = amv.getMeasureGroup(n);
            // Search through set of measured sensors
            for (int k = mg.getSensorReferenceCount() - 1; k >= 0; k--) {
                final SensorReference sr = mg.getSensorReference(k);
                // Search through set of experimental readings
                List<String> senRefExpts = sr.getExperiments();
                List<String> newExptNames = new ArrayList<String>(senRefExpts.size());
                for (String name : senRefExpts) {
                    if (!exptsToRemove.contains(name.toUpperCase())) {
                        newExptNames.add(name);
                    }
                }
                // If we have some names to remove (if senRefExpts.isEmpty() the list
                // already specifies ALL experiments)
                if (!senRefExpts.isEmpty()) {
                    // If we are left with zero (i.e. all expts removed)
                    if (newExptNames.isEmpty()) {
                        // whole reference is redundant
                        mg.removeSensorReference(k);
                    } else {
                        sr.clearExperiments();
                        sr.addExperiments(newExptNames);
                    }
                }
            }
            // If zero references remain, remove the group
            if (mg.getSensorReferenceCount() == 0) {
                amv.removeMeasureGroup(n);
            }
        }        
    }
  
    /**
     * Remove the experiments specified from all locations they appear in the
     * table of sensor groups (specified using UniqueSensor objects which
     * describe both the sensor and the experiment -- information which uniquely
     * identifies an experimental reading). Also remove the measure groups
     * specified.
     *
     * @param uniqueSensors All sensors to remove from all groups.
     * @param groups The group numbers (0 based) of groups to be removed. Can be
     * null to denote the empty set.
     * @return A set of UniqueSensor objects for all sensors removed
     */
    public Set<UniqueSensor> removeExperimentsFromGroups(UniqueSensor[] uniqueSensors,
            Set<Integer> groups) {
        // Group numbers are tested against each position before any group is removed. The downward
        // walk means a removal never shifts a lower index, and sensor removal itself never removes
        // groups.
        if (groups == null) {
            groups = Collections.emptySet();
        }
        HashSet<UniqueSensor> toRemove = new HashSet<UniqueSensor>();
        if (uniqueSensors != null) {
            Collections.addAll(toRemove, uniqueSensors);
        }
        for (UniqueSensor sensor : toRemove) {
            removeUniqueSensor(sensor);
        }
        // Remove any empty groups or ones being explicitly removed
        int i = getModelValidation().getMeasureGroupCount();
        while (--i >= 0) {
            MeasureGroup mGroup = getModelValidation().getMeasureGroup(i);
            if (mGroup.getSensorReferenceCount() == 0 || groups.contains(i)) {
                getModelValidation().removeMeasureGroup(i);
            }
        }
        m_Entity.updateDocument();

        // Holds every requested sensor, whether or not it was found in a group.
        return toRemove;
    }

    /**
     * Removes one reading from the group the cache names for it and returns true on the first
     * match. The sensor and the experiment are compared ignoring case. A group emptied here is
     * left for the caller to sweep.
     */
    private boolean removeUniqueSensor(UniqueSensor us) {
        int groupId = m_SensorGroupCache.getGroupId(us);
        if (groupId <= 0) {
            return false;
        }
        AbstractModelValidation amv = getModelValidation();
        MeasureGroup mg = amv.getMeasureGroup(groupId - 1);
        // we need to scan ALL sensor references against the measure group
        for (int k = mg.getSensorReferenceCount() - 1; k >= 0; k--) {
            SensorReference sensorRef = mg.getSensorReference(k);
            if (sensorRef.getSensor().equalsIgnoreCase(us.getSensorName())) {
                List<String> expts = new LinkedList<String>(sensorRef.getExperiments());
                // An empty list means all experiments, so it is expanded to the model's full list.
                // Example: with experiments A, B and C, removing B leaves the reference listing A
                // and C.
                if (expts.isEmpty()) {
                    // Specify ALL experiments here
                    List<IgnorableName> exptList = amv.getExperiments();
                    for (IgnorableName expt : exptList) {
                        expts.add(expt.getName());
                    }
                }
                for (String expt : expts) {
                    if (expt.equalsIgnoreCase(us.getExperimentName())) {
                        // Removing during a for-each is only valid because the method returns
                        // right after; looping on would throw ConcurrentModificationException.
                        expts.remove(expt);
                        // if all removed
                        if (expts.isEmpty()) {
                            mg.removeSensorReference(sensorRef);
                        } else { // else constrain to those specified only.
                        	sensorRef.clearExperiments();
                        	sensorRef.addExperiments(expts);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replace the formal names for variance models with shorter descriptions
     */    
    public static String abbreviateVariance(String vm) {
        if (vm == null || vm.length() == 0) {
            return vm;
        }
        // The patterns hold no regex metacharacters, so they match literally.
        vm = vm.replaceAll("CONSTANT_VARIANCE", "Constant");
        vm = vm.replaceAll("CONSTANT_RELATIVE_VARIANCE", "Constant relative");
        vm = vm.replaceAll("HETEROSCEDASTIC", "Heteroscedastic");
        vm = vm.replaceAll("LINEAR_VARIANCE", "Linear");        
        
        // Drops each bracketed span and trims around it, e.g. "Constant [1.0, 2.0]" becomes
        // "Constant". The ']' is searched from the '[', and an unmatched '[' ends the loop.
        int ignoredBitFrom = vm.indexOf('[');
        int ignoredBitTo = vm.indexOf(']', ignoredBitFrom);
        while (ignoredBitFrom >= 0 && ignoredBitTo >= 0) {
            vm = (vm.substring(0, ignoredBitFrom).trim() + vm.substring(ignoredBitTo + 1, vm.length())).trim();
            ignoredBitFrom = vm.indexOf('[');
            ignoredBitTo = vm.indexOf(']', ignoredBitFrom);        
        }
        return vm;
    }

    private AbstractModelValidation getModelValidation() {
        return m_Entity.getModelValidation();
    }

}
