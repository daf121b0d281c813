/*
 * Declares the operations of an experiment to be designed: a steady-state flag, a duration,
 * initial conditions, measurements and measurement sensors. These are added on top of the
 * inherited major-entity and control-container operations. Entries are added, read, changed and
 * removed by a SimplePathElement array key. The add operations declare
 * ObjectAlreadyExistException, and most keyed lookups and setters declare ObjectNotFoundException.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensorAttributes;

public interface IExperimentToBeDesignedEntityOperations
	extends
		IMajorEntityOperations,
		IControlContainerOperations
{
	boolean IsSteadyState();

	void SetSteadyState(boolean value);

	BoundedQuantity GetExperimentDuration();

	void SetExperimentDuration(BoundedQuantity value);

	/**
	 * The condition carries both the path that later serves as its key and its bounded value.
	 */
	void AddInitialCondition(PathWithBoundedQuantity condition) throws ObjectAlreadyExistException;

	void RemoveInitialCondition(SimplePathElement[] key) throws ObjectNotFoundException;

	void SetInitialConditionValue(SimplePathElement[] key, BoundedQuantity value) throws ObjectNotFoundException;

	BoundedQuantity GetInitialConditionValue(SimplePathElement[] key) throws ObjectNotFoundException;

	PathWithBoundedQuantity[] GetAllInitialConditions();

	void AddMeasurement(valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement measurement) throws ObjectAlreadyExistException;

	void RemoveMeasurement(SimplePathElement[] name) throws ObjectNotFoundException;

	/**
	 * Returns the sensor path stored for the named measurement. SetMeasurementSensor replaces that
	 * path.
	 */
	SimplePathElement[] GetMeasurementSensor(SimplePathElement[] name) throws ObjectNotFoundException;

	void SetMeasurementSensor(SimplePathElement[] name, SimplePathElement[] value) throws ObjectNotFoundException;

	valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement[] GetAllMeasurements();

	void AddMeasurementSensor(valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor sensorSpec) throws ObjectAlreadyExistException;

	void RemoveMeasurementSensor(SimplePathElement[] name) throws ObjectNotFoundException;

	MeasurementSensorAttributes GetSensorAttributes(SimplePathElement[] name) throws ObjectNotFoundException;

	/**
	 * Unlike the other keyed setters, this one declares ObjectAlreadyExistException rather than
	 * ObjectNotFoundException.
	 */
	void SetSensorAttributes(SimplePathElement[] name, MeasurementSensorAttributes specification) throws ObjectAlreadyExistException;

	valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor[] GetAllMeasurementSensors();

	valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor GetSensorForMeasurement(SimplePathElement[] measurement) throws ObjectNotFoundException;

	/**
	 * Returns one path per matching measurement and declares no exception for an unknown sensor.
	 */
	SimplePathElement[][] GetMeasurementsWithSensor(SimplePathElement[] sensor);

}
