/*
 * Calls for editing an experiment-design entity: a design criterion kind, experiment lists
 * addressed by ExperimentKind, parameter sets with ParameterSetAttributes, and an index-addressed
 * list of measurement groups, plus sensor lookups by model path. The declared failures are
 * ObjectNotFoundException and ObjectAlreadyExistException.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind;

public interface IExperimentDesignEntityOperations extends IMajorEntityOperations {
    public DesignCriterionKind GetDesignCriterionKind();

    public void SetDesignCriterionKind(DesignCriterionKind designCriterionKind);

    /**
     * Every experiment call takes an ExperimentKind as its first argument. The experiment is then
     * named by a string, except on adding, where it is passed as an IgnorableName.
     */
    public void AddExperiment(ExperimentKind experimentKind, IgnorableName experiment)
        throws ObjectAlreadyExistException;

    public void RemoveExperiment(ExperimentKind experimentKind, String experimentName)
        throws ObjectNotFoundException;

    public boolean IsExperimentIgnored(ExperimentKind experimentKind, String experimentName)
        throws ObjectNotFoundException;

    public void SetExperimentIgnored(ExperimentKind experimentKind, String experimentName, boolean isExcluded)
        throws ObjectNotFoundException;

    public IgnorableName[] GetAllExperiments(ExperimentKind experimentKind);

    public String[] GetActiveExperimentNames(ExperimentKind experimentKind);

    public void AddParameterSet(ParameterSet parameterSet)
        throws ObjectAlreadyExistException;

    public void RemoveParameterSet(ScopedSimplePath parameterSetName)
        throws ObjectNotFoundException;

    /**
     * Parameter sets carry ParameterSetAttributes here, where estimation entities use
     * BoundedQuantity bounds.
     */
    public void SetParameterSetAttributes(ScopedSimplePath parameterSetName, ParameterSetAttributes parameterSetAttributes)
        throws ObjectNotFoundException;

    public ParameterSetAttributes GetParameterSetAttributes(ScopedSimplePath parameterSetName)
        throws ObjectNotFoundException;

    public ParameterSet[] GetAllParameterSets();

    public int GetMeasurementGroupCount();

    public MeasurementGroupAttributes[] GetAllMeasurementGroups();

    public MeasurementGroupAttributes GetMeasurementGroupAttributes(int index)
        throws ObjectNotFoundException;

    /**
     * Measurement groups are addressed by int index, and only Get, Remove and Set by index declare
     * ObjectNotFoundException.
     */
    public int AppendMeasurementGroup(MeasurementGroupAttributes measurementGroupAttributes);

    public void InsertMeasurementGroup(int index, MeasurementGroupAttributes measurementGroupAttributes);

    public void RemoveMeasurementGroup(int index)
        throws ObjectNotFoundException;

    public void SetMeasurementGroupAttributes(int index, MeasurementGroupAttributes measurementGroupAttributes)
        throws ObjectNotFoundException;

    /**
     * The variance lookup takes no ExperimentKind, while GetAllMeasurementsWithSensor below
     * requires one.
     */
    public VarianceModel GetVarianceModelForSensor(SimplePathElement[] modelPath, String sensorName);

    public ScopedSimplePath[] GetAllMeasurementsWithSensor(ExperimentKind experimentKind, SimplePathElement[] modelPath, boolean removeAmbiguities);

} // IExperimentDesignEntityOperations
