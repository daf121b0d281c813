package valviza.gpromskit.models.mv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections.set.ListOrderedSet;

import valviza.util.Debug;
import valviza.util.StringUtils;

/**
 * A MeasureGroup instance is responsible of holding a variance model
 * and the set of sensors that share that variance model.
 * 
 */
public class MeasureGroup
{
  /**
   * When set, the group prints a DEFAULT_GROUP line under its header.
   */
  private boolean m_AsDefaultGroup = false;
  
  /**
   * VarianceModel instance of this group.
   * NULL reference if not defined.
   */
  private VarianceModel m_VarianceModel = null;
  
  private double m_MinTimeBetweenMeasurements = 0.0;
  private double m_EarliestMeasurementTime = 0.0;

  /**
   * Set of sensors which uses this model.
   */
  private ListOrderedSet m_SensorReferences = ListOrderedSet.decorate(new TreeSet<SensorReference>(),new ArrayList());

  public MeasureGroup() { this(null); }

  public MeasureGroup(VarianceModel varianceModel)
  {
    this.m_VarianceModel = varianceModel;
  }

  /**
   * @return the m_AsDefaultGroup
   */
  public boolean asDefaultGroup() {
    return m_AsDefaultGroup;
  }

  /**
   * @param defaultGroup the value to m_AsDefaultGroup
   */
  public void setAsDefaultGroup(boolean defaultGroup) {
    this.m_AsDefaultGroup = defaultGroup;
  }

  /**
   * Gets the variance model to use for measurements.
   * @return null if no variance model is defined
   */
  public final VarianceModel getVarianceModel() { return this.m_VarianceModel; }

  /**
   * Sets a new variance model.
   * @param vm new variance model, can be null.
   * @return false if the given variance model is invalid and was not set
   */
  public final boolean setVarianceModel(VarianceModel vm)
  {
    // An invalid model is refused and the previous one is kept. Null is always accepted and clears
    // the model.
    if (vm != null && !vm.isValid()) { return false; }
    this.m_VarianceModel = vm;
    return true;
  }

  public final double getMinTimeBetweenMeasurements() {
    return m_MinTimeBetweenMeasurements;
  }

  public final void setMinTimeBetweenMeasurements(double value) {
    // Negative values are ignored and the previous value is kept. NaN is ignored too, since the
    // comparison is false.
    if (value >= 0.0) {
      this.m_MinTimeBetweenMeasurements = value;
    }
  }

  public final double getEarliestMeasurementTime() {
    return m_EarliestMeasurementTime;
  }

  public final void setEarliestMeasurementTime(double value) {
    if (value >= 0.0) {
      this.m_EarliestMeasurementTime = value;
    }
  }

  /**
   * Adds a sensor to the list.
   * @param sr Sensor reference to add.
   */
  public void addSensorReference(SensorReference sr)
  {
    if (sr != null) {
      // Null is skipped. The backing TreeSet drops a reference it orders equal to one already
      // held, while the list side keeps insertion order for index access.
      this.m_SensorReferences.add(sr);
    }
  }

  /**
   * Gets a sensor reference given its position in the list.
   * @param idx Zero-based position of the sensor reference.
   * @return SensorReference.
   */
  public SensorReference getSensorReference(int idx)
  {
    // Indexes follow insertion order; an index outside 0 to count-1 throws from the underlying
    // list.
    return (SensorReference)this.m_SensorReferences.get(idx);
  }

  /**
   * Removes the sensor reference at a given position and returns it.
   * @param idx Zero-based position of the sensor reference.
   * @return Removed sensor reference.
   */
  public SensorReference removeSensorReference(int idx)
  {
    return (SensorReference)this.m_SensorReferences.remove(idx);
  }

  /**
   * Removes the given sensor reference.
   * @param sr The sensor reference to remove.
   * @return true if the sensor reference has been removed.
   */
  public boolean removeSensorReference(SensorReference sr)
  {
    return this.m_SensorReferences.remove(sr);
  }
  
  /**
   * Gets the count of stored sensor references.
   * @return Count of sensor references.
   */
  public int getSensorReferenceCount()
  {
    return this.m_SensorReferences.size();
  }

  /**
   * Gets the list of all existing sensor references.
   * @return List of SensorReference.
   */
  public final List<SensorReference> getSensorReferences()
  {
    // This is the set's list form in insertion order.
    return (List<SensorReference>)this.m_SensorReferences.asList();
  }

  /**
   * Adds an array of scoped names.
   * @param scopedNames Array of scoped names, which can be an array of two Strings (experiment_name, sensor_name) or a simple String (sensor_name).
   */
  public final void addGroupedSensorReferences(List<Object> scopedNames)
  {
    if (scopedNames == null) { return; }
    for (Object obj : scopedNames) {
      String expt = null;
      String sensor = null;
      // The first element is the experiment and the second the sensor; extra elements are ignored.
      // A one-element array yields a null sensor name, and an empty array gives both as null.
      if (obj instanceof String[]) {
        String[] sname = (String[])obj;
        if (sname.length >= 1) { expt = sname[0]; }
        if (sname.length >= 2) { sensor = sname[1]; }
      } else if (obj instanceof String) {
        sensor = (String)obj;
      } else {
        // Anything other than a String or a String[] is logged and skipped, and the remaining
        // entries are still processed.
        Debug.warn("Invalid scoped name");
        continue;
      }

      SensorReference sensorRef = new SensorReference(sensor);
      if (expt != null) { sensorRef.addExperiment(expt); }
      this.addSensorReference(sensorRef);
    }
  }

  /**
   * Returns a printable copy of the measure group.
   * @return text of the measure group
   */
  @Override
  public String toString()
  {
    // The initial capacity is a guess of 128 characters per sensor plus 64 for the header; the
    // buffer grows as needed.
    return this.getText(this.m_SensorReferences.size() * 128 + 64);
  }

  public void writeText(Writer writer)
  {
    PrintWriter pw = new PrintWriter(writer);
    this.printText(pw);
    // Closing the PrintWriter also closes the writer passed in, so callers must not reuse it
    // afterwards.
    pw.close();
  }

  /**
   * Returns a string representation for the measure group.
   * @param bufferSize initial buffer size
   * @return String
   */
  final String getText(int bufferSize)
  {
    StringWriter sw = new StringWriter(bufferSize);
    this.writeText(sw);
    // StringWriter.close has no effect but declares IOException, so the catch is required to
    // compile.
    try { sw.close(); } catch (IOException ex) { Debug.caught(ex); }
    return sw.toString();
  }

  /**
   * Prints this measure group as text.
   * @param pw
   */
  final void printText(PrintWriter pw) { this.printText(pw, true); }

  /**
   * Prints this measure group as text.
   * @param pw
   * @param extended
   */
  final void printText(PrintWriter pw, boolean extended)
  {
    // The layout is the header, an optional DEFAULT_GROUP, the variance model indented by two
    // spaces, then the sensor references in insertion order.
    pw.println("MEASUREMENT_GROUP");
    if (this.m_AsDefaultGroup) {
      StringUtils.indent(2, "DEFAULT_GROUP", pw);
    }
    if (this.m_VarianceModel != null) {
      pw.print(StringUtils.getSpaces(2));
      this.m_VarianceModel.printText(pw, extended);
      pw.println();
    }
    for (Iterator<SensorReference> it = this.m_SensorReferences.iterator(); it.hasNext();) {
      SensorReference sensorRef = it.next();
      sensorRef.printText(2, pw);
    }
  }
}
