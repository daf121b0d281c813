/*
 * Holds the inputs of a model validation run (named experiments, groups of parameters to estimate,
 * and groups of measurements with their variance models) and writes them out as text. Experiments
 * live in two ordered sets. Every add and remove method shown here touches both sets, and the
 * index-based variants differ only in where the entry lands in each. Estimate and measure groups
 * are plain lists. They can be filled one by one, from a path list, or from the valviza.gPROMS
 * array types. printText fixes the output order: performed experiments, then estimate groups, then
 * measure groups.
 */
package valviza.gpromskit.models.mv;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.set.ListOrderedSet;

import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.MeasurementGroupAttributes;
import valviza.gPROMS.ParameterSet;
import valviza.gPROMS.ScopedSimplePath;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;

public abstract class AbstractModelValidation {

	/**
	 * Flag values carried by IgnorableName. checkExperiment(expt, type) compares against them, and
	 * every add path in this class requires EMK_PERFORMED.
	 */
	public static final int EMK_PERFORMED = 0;
	public static final int EMK_TO_BE_DESIGNED = 1;

	/**
	 * The TreeSet decides membership, so duplicates are judged by IgnorableName's ordering. The
	 * ArrayList keeps the insertion or index order used by get, asList and printing.
	 */
	ListOrderedSet m_PerformedExperiments = 
			ListOrderedSet.decorate(new TreeSet<IgnorableName>(), new ArrayList<IgnorableName>());
	
	/**
	 * In the shown methods this set receives every entry added to m_PerformedExperiments. Its
	 * order can still differ, because one index-based add only appends here.
	 */
	ListOrderedSet m_Experiments = 
		ListOrderedSet.decorate(new TreeSet<IgnorableName>(), new ArrayList<IgnorableName>());
	
	private List<EstimateGroup> m_EstimateGroups = new ArrayList<EstimateGroup>();
	private List<MeasureGroup> m_MeasureGroups = new ArrayList<MeasureGroup>();
	
	public final boolean addPerformedExperiment(IgnorableName expt)
	{
		// The duplicate test looks only at m_Experiments, so an entry already there is refused
		// even if it is absent from the performed set.
		if (!checkExperiment(expt, EMK_PERFORMED)) return false;
		m_PerformedExperiments.add(expt);
		// The result reports the insert into m_Experiments, which the check above has just shown
		// to be new.
		return m_Experiments.add(expt);
	}
	
	public final boolean addPerformedExperiment(int idx, IgnorableName expt)
	{
		if (!checkExperiment(expt, EMK_PERFORMED)) return false;
		
		m_PerformedExperiments.add(idx, expt);
		// Only the performed set honours idx; the entry is appended to the end of m_Experiments.
		return m_Experiments.add(expt);
	}
	
	final boolean checkExperiment(IgnorableName expt)
	{
		// Rejects null entries, entries whose name is null, and names already present, so the same
		// experiment cannot be added twice.
		return (expt != null && expt.getName() != null && !containsExperiment(expt));
	}
	
	final boolean checkExperiment(IgnorableName expt, int type)
	{
		// Also requires the entry's flag to equal type, so an entry flagged EMK_TO_BE_DESIGNED
		// fails when EMK_PERFORMED is asked for.
		return (checkExperiment(expt) && expt.getFlag() == type);
	}
	
	public final boolean containsPerformedExperiment(IgnorableName expt)
	{
		return (m_PerformedExperiments.contains(expt));
	}
	
	public final boolean containsPerformedExperiment(String expt)
	{
		// Builds a probe with the given name so the TreeSet lookup can compare it against the
		// stored entries.
		IgnorableName dummy = new IgnorableName(expt, false, EMK_PERFORMED);
		return (m_PerformedExperiments.contains(dummy));
	}
	
	public final IgnorableName getPerformedExperiment(int idx)
	{
		return (IgnorableName) m_PerformedExperiments.get(idx);
	}

	public final IgnorableName removePerformedExperiment(int idx)
	{
		IgnorableName ign = (IgnorableName) m_PerformedExperiments.remove(idx);
		// Dropping the same object from m_Experiments keeps the two sets in step after a
		// positional removal.
		if (ign != null) m_Experiments.remove(ign);
		return ign;
	}
	
	public final boolean removePerformedExperiment(String expt)
	{
		IgnorableName dummy = new IgnorableName(expt, false, EMK_PERFORMED);
		// Removes from both sets but reports only whether the performed set held the name.
		m_Experiments.remove(dummy);
		return (m_PerformedExperiments.remove(dummy));
	}
	
	public final int getPerformedExperimentCount()
	{
		return (m_PerformedExperiments.size());
	}
	
	public final List<IgnorableName> getPerformedExperiments()
	{
		// asList gives an unmodifiable list view in the set's order, not a copy.
		return m_PerformedExperiments.asList();
	}
	
	public boolean addExperiment(IgnorableName expt)
	{
		// Every experiment added through this method is treated as performed; entries with another
		// flag are refused.
		return (addPerformedExperiment(expt));
	}
	
	public boolean addExperiment(int idx, IgnorableName expt)
	{
		if (!checkExperiment(expt, EMK_PERFORMED)) return false;
		
		m_PerformedExperiments.add(idx, expt);
		// Unlike addPerformedExperiment(int, ...), idx is applied to both sets, and true is
		// returned once the check passes.
		m_Experiments.add(idx, expt);
		return true;
	}
	
	public final boolean containsExperiment(IgnorableName expt)
	{
		return (m_Experiments.contains(expt));
	}
	
	public final boolean containsExperiment(String expt)
	{
		IgnorableName dummy = new IgnorableName(expt, false);
		return (m_Experiments.contains(dummy));
	}
	
	public final IgnorableName getExperiment(int idx)
	{
		return (IgnorableName) m_Experiments.get(idx);
	}
	
	public IgnorableName removeExperiment(int idx)
	{
		IgnorableName ign = (IgnorableName) m_Experiments.remove(idx);
		// Mirrors removePerformedExperiment(int) so neither set keeps an entry the other has lost.
		if (ign != null) m_PerformedExperiments.remove(ign);
		return ign;
	}
	
	public boolean removeExperiment(String expt)
	{
		IgnorableName dummy = new IgnorableName(expt, false);
		m_PerformedExperiments.remove(dummy);
		return m_Experiments.remove(dummy);
	}
	
	public int getExperimentCount()
	{
		return (m_Experiments.size());
	}
	
	public List<IgnorableName> getExperiments()
	{
		return m_Experiments.asList();
	}
	
	public EstimateGroup addEstimateVariables(String text)
	{
		return (addEstimateVariables(new ScopedSimpleSlicedPathList(text)));
	}
	
	public EstimateGroup addEstimateVariables(ScopedSimpleSlicedPathList scopedPaths)
	{
		// An empty path list adds nothing and returns null, so callers must handle null.
		if (scopedPaths.isEmpty()) return null;
		
		EstimateGroup group = new EstimateGroup();

		for (ScopedName sn : scopedPaths) {
			group.addNewVariable(sn);
		}
		
		// A new group copies default value, bounds, fixed flag and scaling factor from the last
		// group. For example, a group added after one set to default 1 with bounds 0 to 10 starts
		// with those same settings.
		if (!m_EstimateGroups.isEmpty())
		{
			EstimateGroup eg = getEstimateGroup(getEstimateGroupCount() - 1);
			group.setValueBounds(eg.getDefault(), eg.getLowerBound(), eg.getUpperBound());
			group.setValueFixed(eg.isValueFixed());
			group.setScalingFactor(eg.getScalingFactor());
		}
		
		addEstimateGroup(group);
		
		return group;
	}
	
	public void addEstimateGroup(EstimateGroup eg)
	{
		// Null groups are ignored silently.
		if (eg != null) {
			m_EstimateGroups.add(eg);
		}
	}
	
	public EstimateGroup getEstimateGroup(int idx)
	{
		return m_EstimateGroups.get(idx);
	}

	public EstimateGroup removeEstimateGroup(int idx)
	{
		return m_EstimateGroups.remove(idx);
	}
	
	public int getEstimateGroupCount()
	{
		return m_EstimateGroups.size();
	}
	
	public List<EstimateVariable> getEstimateVariables() {
		List<EstimateVariable> vars = Lists.newArrayList();
		
		for (EstimateGroup group : m_EstimateGroups)
		{
			// Variables are flattened in group order into a new list, so adding to or removing
			// from it leaves the groups untouched.
			vars.addAll(group.getEstimateVariables());
		}
		return vars;
	}
	
	public List<EstimateGroup> getEstimateGroups()
	{
		// Returns the live list, so changes made through it alter this object.
		return m_EstimateGroups;
	}
		
	public void addMeasureGroup(int index, MeasureGroup mg)
	{
		// An index equal to size appends. A larger index or a null group goes to Debug.unexpected
		// and nothing is inserted. A negative index reaches List.add and throws
		// IndexOutOfBoundsException.
		if (mg == null || index > m_MeasureGroups.size())
			Debug.unexpected();
		else
			m_MeasureGroups.add(index, mg);
	}

	public void addMeasureGroup(MeasureGroup mg)
	{
		if (mg != null) {
			m_MeasureGroups.add(mg);
		}
	}

	public MeasureGroup removeMeasureGroup(int idx)
	{
		MeasureGroup mg  = m_MeasureGroups.remove(idx);
		return mg;
	}

	public MeasureGroup getMeasureGroup(int idx)
	{
		return m_MeasureGroups.get(idx);
	}

	public int getMeasureGroupCount()
	{
		return m_MeasureGroups.size();
	}
	
	public List<MeasureGroup> getMeasureGroups()
	{
		return m_MeasureGroups;
	}
	
	public void addPerformedExperiments(valviza.gPROMS.IgnorableName[] expts)
	{
		for (valviza.gPROMS.IgnorableName expt : expts) {
			// Each external name is rewrapped with the EMK_PERFORMED flag. Entries refused by
			// checkExperiment, such as duplicates, are skipped because the boolean result is
			// ignored.
			addPerformedExperiment(new IgnorableName(expt.m_Name, expt.m_Ignore, EMK_PERFORMED));
		}
	}
	
	public void addEstimateGroups(ParameterSet[] paramSets)
	{
		for (ParameterSet paramSet : paramSets) {
			// One estimate group per parameter set, with each parameter path turned into text and
			// paired with its scope.
			EstimateGroup estGrp = new EstimateGroup();
			for (ScopedSimplePath param : paramSet.m_Parameters) {
				String scope = param.m_Scope;
				String name = ObjectServerUtils.toString(param.m_Path);
				estGrp.addNewVariable(new ScopedName(scope, name));
			}

			// Default value, bounds and fixed flag come from the set's bounded value attribute.
			BoundedQuantity bq = paramSet.m_Attributes.m_Value;
			estGrp.setValueBounds(bq.m_Value, bq.m_LowerBound, bq.m_UpperBound);
			estGrp.setValueFixed(bq.m_Fixed);
			estGrp.setScalingFactor(paramSet.m_Attributes.m_ScalingFactor);

			addEstimateGroup(estGrp);
		}
	}
	
	public void addMeasureGroups(MeasurementGroupAttributes[] meaGrps)
	{
		for (MeasurementGroupAttributes attributes : meaGrps) {
			// The variance model is converted once per measurement group and shared by all its
			// sensor references.
			VarianceModel model = MeasurementSensor.convertFrom(attributes.m_VarianceModel);
			MeasureGroup mg = new MeasureGroup(model);
			mg.setAsDefaultGroup(attributes.m_AsDefaultGroup);
			mg.setMinTimeBetweenMeasurements(attributes.m_MinTimeBetweenMeasurements);
			mg.setEarliestMeasurementTime(attributes.m_EarliestMeasurementTime);

			valviza.gPROMS.SensorReference[] sensorRefs = attributes.m_SensorReferences;
			for (valviza.gPROMS.SensorReference sensorRef : sensorRefs) {
				String name = ObjectServerUtils.toString(sensorRef.m_Sensor);
				// Each reference keeps the sensor name as text plus the experiment names it is
				// limited to.
				SensorReference sr = new SensorReference(name);
				String[] expNames = sensorRef.m_Experiments;
				for (String expName : expNames) {
					sr.addExperiment(expName);
				}

				mg.addSensorReference(sr);
			}

			addMeasureGroup(mg);
		}
	}
		
	public VarianceModel getVarianceForSensor(String sensor, String experiment) {
		VarianceModel vm = null;
		
		// Sensor and experiment names match ignoring case, and a later fallback overwrites an
		// earlier one. Example: group A lists sensor T with no experiments and group B lists T for
		// E1. Asking for (T, e1) returns B's model, (T, E2) returns A's, and an unknown sensor
		// gives null.
		for (MeasureGroup group : m_MeasureGroups) {
			List<SensorReference> sensorRefs = group.getSensorReferences();
			for (SensorReference sr : sensorRefs) {
				// a reference without experiments is only a fallback; a reference
				// naming the experiment wins immediately
				if (sensor.equalsIgnoreCase(sr.getSensor())) {
					List<String> expts = sr.getExperiments();
					if (expts.isEmpty()) {
						vm = group.getVarianceModel();
					}
					else {
						for (String string : expts) {
							if (experiment.equalsIgnoreCase(string))
								return group.getVarianceModel();
						}
					}
				}
			}
		}
		
		return vm;
	}
	
	public void clear()
	{
		// Resets the estimate groups and both experiment sets together so the two sets stay in
		// step.
		m_EstimateGroups.clear();
		m_PerformedExperiments.clear();
		m_Experiments.clear();
	}
	
    @Override
	public String toString() {
		return getText();
	}
	
	public void writeText(Writer writer) {
		// Closing the PrintWriter flushes it and also closes the writer passed in.
		PrintWriter pw = new PrintWriter(writer);
		printText(pw);
		pw.close();
	}

	protected final String getText() {
        // The buffer starts at 8192 characters and grows as needed.
        StringWriter sw = new StringWriter(8192);
        writeText(sw);
		// Closing a StringWriter has no effect, so its text can still be read afterwards.
		try {sw.close();}
		catch (IOException ex) {Debug.caught(ex);}
        return sw.toString();
    }
    
	protected void printText(PrintWriter pw) {
		// Performed experiments are printed under the EXPERIMENTS heading, estimate groups with
		// estimate set to true, and measure groups in their non-extended form.
		printPerformedExperiments(pw, true);
		printEstimateGroups(pw, true);
		printMeasureGroups(pw, false);
	}

	final void printPerformedExperiments(PrintWriter pw, boolean estimate) {
		// Nothing, not even the heading, is written when there are no performed experiments;
		// otherwise a blank line ends the block.
		if (!m_PerformedExperiments.isEmpty()) {
			if (estimate)
				pw.println("EXPERIMENTS");
			else
				pw.println("EXPERIMENTS_PERFORMED");  
			Iterator<IgnorableName> it = m_PerformedExperiments.iterator();
			while (it.hasNext()) {
				pw.println(it.next().toString());
			}
			pw.println();
		}
	}

	final void printEstimateGroups(PrintWriter pw, boolean estimate) {
		// Estimate variable sets
		for (EstimateGroup eg : m_EstimateGroups) {
			// Each group writes its own block, and a blank line follows every group.
			eg.printText(pw, estimate);
			pw.println();
		}
	}

	final void printMeasureGroups(PrintWriter pw, boolean extended) {
		// Measurement groups - always printed
		for (MeasureGroup mg : m_MeasureGroups) {
			// extended is passed straight through to each group.
			mg.printText(pw, extended);
			pw.println();
		}
	}

}
