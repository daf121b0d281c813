package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * A MeasureVariable instance reflects a variable model binded to a sensor.
 * 
 */
public class MeasureVariable extends Variable
{
  /**
   * Measure variable unnamed prefix, followed by number, to make a name such as MEASURE_0, MEASURE_1, etc.
   */
  public static final String UNNAMED_PREFIX = "MEASURE_";
  /**
   * Name of the sensor associated with this Measure variable.
   */
  private String m_SensorName = null;

  /**
   * Collection of actual values that will be measured by the binded sensor.
   */
  private SortedMap<Double,Double> m_TimeValues = new TreeMap();

  /**
   * The no-argument form names the variable MEASUREMENT with no explicit sensor.
   */
  public MeasureVariable() { this("MEASUREMENT", null); }

  /**
   * Creates a new Measure instance given its unique name.
   * @param name Name of the measure variable.
   * @param sensorName Name of the binded sensor.
   */
  public MeasureVariable(String name, String sensorName)
  {
    super(name);
    setSensorName(sensorName);
  }

  /**
   * Gets the explicit sensor name associated with the measure variable, if any.
   * @return Sensor name associated with the variable.
   */
  public final String getSensorName() { return this.m_SensorName; }

  /**
   * Sets the sensor name associated with the measure variable.
   * @param sensorName Name of the binded sensor, or null for using the default sensor with the same name as the measure.
   */
  public final boolean setSensorName(String sensorName)
  {
    // The result is true only when the stored sensor name changes. A case-only difference counts
    // as no change.
    if (StringUtils.equalsIgnoreCase(this.m_SensorName, sensorName)) { return false; }
    // An empty name, or one equal to the measure name ignoring case, is stored as null, meaning
    // the default sensor. For measure "T1", passing "t1" stores null.
    if (sensorName != null && (sensorName.isEmpty() || sensorName.equalsIgnoreCase(this.getName()))) {
      if (this.m_SensorName == null) { return false; }
      this.m_SensorName = null;
      return true;
    }
    this.m_SensorName = sensorName;
    return true;   
  }

  /**
   * Gets the effective sensor name to use.
   * @return The sensor name to be used with this measure variable.
   */
  public final String getEffectiveSensor() {
    // A null or empty sensor name falls back to the measure's own name.
    if (this.m_SensorName != null && this.m_SensorName.length() > 0) { return this.m_SensorName; }
    return this.getName();
  }

  /**
   * Adds an observation for this measure variable.
   * @param time Time for the observation.
   * @param value Value for the observation.
   * @return true if the observation is successfully added to the collection.
   */
  public final boolean addTimeValue(Double time, Double value)
  {
    // A null value throws, while a null or negative time just returns false. Time 0 is accepted.
    if (value == null) { throw new NullPointerException(); }
    if (time == null || time < 0.0) { return false; }
    // One value is kept per time; an existing entry at the same time is replaced.
    this.m_TimeValues.put(time, value);
    return true;
  }

  /**
   * Adds an observation for this measure variable.
   * @param oldTime Time of the previous observation to remove.
   * @param newTime Changed observation time to set.
   * @param value Value for the observation.
   * @return true if the observation is successfully added to the collection.
   */
  public final boolean addTimeValue(Double oldTime, Double newTime, Double value)
  {
    // The old entry is removed before the new one is validated, so it is gone even if newTime is
    // rejected.
    if (oldTime != null) { this.m_TimeValues.remove(oldTime); }
    return this.addTimeValue(newTime, value);
  }

  /**
   * Removes an observation entry given its time.
   * @param time
   */
  public final void removeTime(Double time)
  {
    if (time == null) {
      Debug.unexpected();
      return;
    }
    this.m_TimeValues.remove(time);
  }

  /**
   * Checks whether an observation has been set for the given time.
   * @param time Measurement time to check.
   * @return true if there's a value defined for the given time.
   */
  public final boolean containsTime(Double time)
  {
    if (time != null) { return this.m_TimeValues.containsKey(time); }
    return false;
  }

  /**
   * Gets the observation value for the given time.
   * @param time Measurement time.
   * @return the observation value, or null if none is defined for the time.
   */
  public final Double getValue(Double time)
  {
    // Unlike containsTime, a null time is not checked here; TreeMap with natural ordering throws
    // on a null key.
    return this.m_TimeValues.get(time);
  }

  /**
   * Creates an array of time and values and fills it with data contained in the internal collection.
   * @return An array of Double[n][2] with the time and value for each entry in the collection, where n is the current collection count.
   */
  public final Double[][] getTimeValuesArray()
  {
    Double[][] array = new Double[this.m_TimeValues.size()][2];
    return this.getTimeValuesArray(array);
  }

  /**
   * Fills an array of times and values with data contained in the internal collection.
   * @param array Array of Double[n][2] to fill.
   * @return Sent array filled with the times and values, or a new array if the sent array was not enough to store all values.
   */
  public final Double[][] getTimeValuesArray(Double[][] array)
  {
    // A large enough array is reused, and rows past the entry count are left as they were. Each
    // reused row must be non-null with at least two slots.
    if (array == null || array.length < this.m_TimeValues.size()) {
      array = new Double[this.m_TimeValues.size()][2];
    }

    int i = 0;
    for (Map.Entry<Double,Double> e : this.m_TimeValues.entrySet()) {
      // Rows come out in ascending time order, because the map is sorted by time.
      array[i][0] = e.getKey();
      array[i][1] = e.getValue();
      i++;
    }
    return array;
  }

  /**
   * Gets the collection of time:values for this measure variable.
   * @return SortedMap sorted by Time.
   */
  public final SortedMap<Double,Double> getTimeValues() { return this.m_TimeValues; }

  /**
   * Gets the set of measure times contained in the observations collection.
   * @return Collection of all defined time instants.
   */
  public final Set<Double> getTimes() { return this.m_TimeValues.keySet(); }

  @Override
  public String toString()
  {
    // The initial capacity is 128 characters plus 32 per observation; the buffer grows as needed.
    return this.getText(128 + this.m_TimeValues.size() * 32);
  }

  @Override
  protected void printText(PrintWriter pw)
  {
    this.printText(pw, true);
  }

  final void printText(PrintWriter pw, boolean extended)
  {
    // The layout is MEASURE and the name, then USE_SENSOR and the sensor only when one is set
    // explicitly, then "time value" lines in ascending time when extended.
    pw.println("MEASURE");
    pw.println(this.getName());
    if (this.m_SensorName != null && m_SensorName.length() > 0) {
      pw.println("USE_SENSOR");
      pw.println(m_SensorName);
    }
    if (extended) {
      for (Map.Entry<Double,Double> e : this.m_TimeValues.entrySet()) {
        pw.print(e.getKey());
        pw.print(' ');
        pw.println(e.getValue());
      }
    }
  }
}
