/*
 * Declares performed-experiment operations on top of IMajorEntityOperations. They cover
 * steady-state and initial-steady-state flags, a process name, a list of gStore file names, and
 * five collections. Initial conditions, controls, measurements and measurement sensors are
 * addressed by a SimplePathElement path, while control intervals are addressed by an int index.
 * AddInitialCondition, AddControl, AddMeasurement and AddMeasurementSensor declare
 * ObjectAlreadyExistException. Each removal by path declares ObjectNotFoundException.
 */
package valviza.gPROMS;

public interface IPerformedExperimentEntityOperations  extends valviza.gPROMS.IMajorEntityOperations
{
  boolean IsSteadyState ();
  void SetSteadyState (boolean value);
  boolean IsInitialSteadyState ();
  void SetInitialSteadyState (boolean value);
  String GetProcessName ();
  void SetProcessName (String name);
  String[] GetGStoreFiles ();
  void ClearGStoreFiles ();
  void AddGStoreFile (String path);
  /**
   * An initial condition is added as a PathWithValue; afterwards its value is read or changed
   * through the same path, and GetAllInitialConditions returns every entry as PathWithValue.
   */
  void AddInitialCondition (valviza.gPROMS.PathWithValue initialCondition) throws valviza.gPROMS.ObjectAlreadyExistException;
  void RemoveInitialCondition (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  void SetInitialConditionValue (valviza.gPROMS.SimplePathElement[] path, double value) throws valviza.gPROMS.ObjectNotFoundException;
  double GetInitialConditionValue (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  valviza.gPROMS.PathWithValue[] GetAllInitialConditions ();
  /**
   * Control intervals carry a double length each. The index-taking methods declare
   * IndexOutOfBoundsException, GetControlIntervalCount gives their number, and
   * GetAllControlIntervals returns a double array.
   */
  void AppendControlInterval (double length);
  void RemoveControlInterval (int intervalIndex) throws IndexOutOfBoundsException;
  void SetControlIntervalLength (int intervalIndex, double length) throws IndexOutOfBoundsException;
  double GetControlIntervalLength (int intervalIndex) throws IndexOutOfBoundsException;
  int GetControlIntervalCount ();
  double[] GetAllControlIntervals ();
  void AddControl (valviza.gPROMS.ExperimentControl control) throws valviza.gPROMS.ObjectAlreadyExistException;
  void RemoveControl (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  /**
   * Setters by control kind: time-invariant takes one value, piecewise-constant takes a value per
   * interval index, and piecewise-linear takes a SimpleRealLine per interval index. All three
   * declare InvalidKindException, and the two interval forms also declare
   * IndexOutOfBoundsException.
   */
  void SetTimeInvariantControlValue (valviza.gPROMS.SimplePathElement[] path, double value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException;
  void SetPiecewiseConstantControlValue (valviza.gPROMS.SimplePathElement[] path, int intervalIndex, double value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, IndexOutOfBoundsException;
  void SetPiecewiseLinearControl (valviza.gPROMS.SimplePathElement[] path, int intervalIndex, valviza.gPROMS.SimpleRealLine line) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, IndexOutOfBoundsException;
  valviza.gPROMS.ExperimentControlValues GetControlValues (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  /**
   * Takes a TimeVariationKind argument, whereas GetAllControls takes none.
   */
  valviza.gPROMS.ExperimentControl[] GetControls (valviza.gPROMS.TimeVariationKind controlType);
  valviza.gPROMS.ExperimentControl[] GetAllControls ();
  /**
   * Measurements are added whole and then have their MeasurementAttributes read or replaced by
   * path.
   */
  void AddMeasurement (valviza.gPROMS.Measurement measurement) throws valviza.gPROMS.ObjectAlreadyExistException;
  void RemoveMeasurement (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  void SetMeasurementAttributes (valviza.gPROMS.SimplePathElement[] path, valviza.gPROMS.MeasurementAttributes measurementAttrs) throws valviza.gPROMS.ObjectNotFoundException;
  valviza.gPROMS.MeasurementAttributes GetMeasurementAttributes (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  valviza.gPROMS.Measurement[] GetAllMeasurements ();
  /**
   * Sensors are keyed by path like the other collections; a sensor's VarianceModel can be read and
   * set separately from the sensor.
   */
  void AddMeasurementSensor (valviza.gPROMS.MeasurementSensor sensor) throws valviza.gPROMS.ObjectAlreadyExistException;
  void RemoveMeasurementSensor (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  void SetSensorVarianceModel (valviza.gPROMS.SimplePathElement[] path, valviza.gPROMS.VarianceModel value) throws valviza.gPROMS.ObjectAlreadyExistException;
  valviza.gPROMS.VarianceModel GetSensorVarianceModel (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  valviza.gPROMS.MeasurementSensor[] GetAllMeasurementSensors ();
  valviza.gPROMS.MeasurementSensor GetMeasurementSensor (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException;
  /**
   * Returns an array of paths and, unlike GetMeasurementSensor, declares no exception.
   */
  valviza.gPROMS.SimplePathElement[][] GetMeasurementsWithSensor (valviza.gPROMS.SimplePathElement[] path);
} // interface IPerformedExperimentEntityOperations
