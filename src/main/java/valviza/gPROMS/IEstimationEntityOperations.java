/*
 * Calls for editing an estimation entity's setup: a list of experiments that can be marked
 * ignored, estimated parameter sets with bounds, and an index-addressed list of measurement
 * groups, plus sensor lookups by model path. The declared failures are ObjectAlreadyExistException
 * and ObjectNotFoundException.
 */
package valviza.gPROMS;

public interface IEstimationEntityOperations extends IMajorEntityOperations {
    /**
     * Experiments are added as IgnorableName values but are afterwards removed, queried and
     * toggled by their plain name string.
     */
    public void AddExperiment(IgnorableName experiment)
        throws ObjectAlreadyExistException;

    public void RemoveExperiment(String experimentName)
        throws ObjectNotFoundException;

    public boolean IsExperimentIgnored(String experimentName)
        throws ObjectNotFoundException;

    public void SetExperimentIgnored(String experimentName, boolean isExcluded)
        throws ObjectNotFoundException;

    public IgnorableName[] GetAllExperiments();

    public String[] GetActiveExperimentNames();

    public void AddEstimatedParameterSet(ParameterSet parameterSet)
        throws ObjectAlreadyExistException;

    /**
     * Parameter sets are added whole but are afterwards addressed by ScopedSimplePath.
     */
    public void RemoveEstimatedParameterSet(ScopedSimplePath parameterSetName)
        throws ObjectNotFoundException;

    public void SetParameterSetBounds(ScopedSimplePath parameterSetName, BoundedQuantity bounds)
        throws ObjectNotFoundException;

    public BoundedQuantity GetParameterSetBounds(ScopedSimplePath parameterSetName)
        throws ObjectNotFoundException;

    public ParameterSet[] GetAllEstimatedParameterSets();

    public int GetMeasurementGroupCount();

    public MeasurementGroupAttributes[] GetAllMeasurementGroups();

    /**
     * Lookup, removal and replacement by index declare ObjectNotFoundException; Append and Insert
     * declare no exception.
     */
    public MeasurementGroupAttributes GetMeasurementGroupAttributes(int index)
        throws ObjectNotFoundException;

    public int AppendMeasurementGroup(MeasurementGroupAttributes measurementGroupAttributes);

    public void InsertMeasurementGroup(int index, MeasurementGroupAttributes measurementGroupAttributes);

    public void RemoveMeasurementGroup(int index)
        throws ObjectNotFoundException;

    public void SetMeasurementGroupAttributes(int index, MeasurementGroupAttributes measurementGroupAttributes)
        throws ObjectNotFoundException;

    public VarianceModel GetVarianceModelForSensor(SimplePathElement[] modelPath, String sensorName);

    public ScopedSimplePath[] GetAllMeasurementsWithSensor(SimplePathElement[] modelPath, boolean removeAmbiguities);

} // IEstimationEntityOperations
