/*
 * Holds the data of one experiment (interval lengths, initial variables, controls, measurements
 * and their sensors) and prints it as a keyword-based text block. Interval edits made with the
 * update flag keep every piecewise control at one segment per interval, so intervals and controls
 * act as one table. Controls live in one ordered list, and the time-invariant ones are also kept
 * in a second list that the control methods must keep in step. Sensors are found through each
 * measurement's effective sensor name, compared without regard to case. Subclasses supply the
 * experiment kind and the public form of addControl.
 */
package valviza.gpromskit.models.mv;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.collections.map.ListOrderedMap;

import valviza.util.BoundedQuantity;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.StringUtils;

public abstract class AbstractExperiment {
    public static final int EXPERIMENT_PERFORMED    = 0;
    public static final int EXPERIMENT_TOBEDESIGNED = 1;

    private boolean m_InitialSteadyState = false;
    private boolean m_SteadyStateExperiment = false;

    private String m_ProcessName = null;
    private String m_GStoreList  = null;

    /**
     * One entry per interval, in order; a piecewise control's segment i belongs to entry i once
     * the update-flag methods have aligned them.
     */
    private List<BoundedQuantity> m_Intervals = Lists.newArrayList();

    /**
     * Measurements in insertion order; lookups by name ignore case and return the first match.
     */
    private List<MeasureVariable> m_Measurements = Lists.newArrayList();
    // Sensors keyed by name (case-insensitive), iterated in insertion order
    private ListOrderedMap m_MeasurementSensors = (ListOrderedMap) ListOrderedMap.decorate(new TreeMap<String, MeasurementSensor>(String.CASE_INSENSITIVE_ORDER));

    /**
     * Initial-condition variables in insertion order; later ones take their starting value from
     * the last one.
     */
    private List<InitialVariable> m_InitialVariables = Lists.newArrayList();

    /**
     * Every control in display order, whatever its kind.
     */
    private List<ControlVariable> m_Controls = Lists.newArrayList();
    /**
     * Sub-list of the time-invariant controls in m_Controls; each add, remove or replace of a
     * control must update both lists.
     */
    private List<ControlVariable> m_TimeInvariantControls = Lists.newArrayList();

    public AbstractExperiment() {
    }

    public abstract int getExperimentKind();

    public boolean isInitialSteadyState() {
        return m_InitialSteadyState;
    }

    public void setInitialSteadyState(boolean steadyState) {
        m_InitialSteadyState = steadyState;
    }

    public boolean isSteadyStateExperiment() {
        return m_SteadyStateExperiment;
    }

    public void setSteadyStateExperiment(boolean steadyState) {
        m_SteadyStateExperiment = steadyState;
    }

    public String getProcessName() {
        return m_ProcessName;
    }

    /**
     * Stores the name as given, null included; printHead writes it only if it trims to a valid
     * identifier.
     */
    public void setProcessName(String name) {
        if (name == null || !name.equals(m_ProcessName)) {
            m_ProcessName = name;
        }
    }

    public int getIntervalCount() {
        return m_Intervals.size();
    }

    public boolean addInterval(double value) {
        return addInterval(new BoundedQuantity(value));
    }

    public boolean addInterval(BoundedQuantity bq) {
        // Rejects null and negative values; a NaN value passes this test and then depends on
        // isValid.
        if (bq != null && !(bq.getValue() < 0.0)) {
            if (bq.isValid()) {
                m_Intervals.add(bq);
                return true;
            }
        }

        return false;
    }

    public boolean addInterval(double value, boolean update) {
        return addInterval(new BoundedQuantity(value), update);
    }

    /**
     * With update set, pads each piecewise control toward the new interval count, adding at most
     * one segment per control per call. For example, going from 2 to 3 intervals, a
     * piecewise-constant control with 2 segments gets a copy of segment 1, and one with no
     * segments gets 0.0.
     */
    public boolean addInterval(BoundedQuantity bq, boolean update) {
        boolean okay = addInterval(bq);

        if (okay && update) {
            int itvSize = m_Intervals.size();

            // Time-invariant controls are skipped, since they carry one value and no segments.
            for (ControlVariable ctrl : m_Controls) {
                if (ctrl instanceof PiecewiseConstantControl) {
                    PiecewiseConstantControl pwc = (PiecewiseConstantControl) ctrl;

                    int pwcSize = pwc.getSegmentCount();
                    if (pwcSize < itvSize) {
                        // Repeating the last segment keeps the control's most recent level; a
                        // control with no segments gets a zero segment instead.
                        if (pwcSize > 0) {
                            pwc.addValue(pwc.getBoundedValue(pwcSize - 1).clone());
                        } else {
                            pwc.addValue(new BoundedQuantity(0.0));
                        }
                    }
                } else if (ctrl instanceof PiecewiseLinearControl) {
                    PiecewiseLinearControl pwl = (PiecewiseLinearControl) ctrl;

                    int pwlSize = pwl.getSegmentCount();
                    if (pwlSize < itvSize) {
                        if (pwlSize > 0) {
                            pwl.addStartEndValues(pwl.getBoundedStartValue(pwlSize - 1).clone(), pwl.getBoundedEndValue(pwlSize - 1).clone());
                        } else {
                            pwl.addStartEndValues(new BoundedQuantity(0.0), new BoundedQuantity(0.0));
                        }
                    }
                }
            }
        }

        return okay;
    }

    public void setInterval(int idx, double value) {
        setInterval(idx, new BoundedQuantity(value));
    }

    public void setInterval(int idx, BoundedQuantity bq) {
        m_Intervals.set(idx, bq);
    }

    public BoundedQuantity getInterval(int idx) {
        return m_Intervals.get(idx);
    }

    public double getIntervalValue(int idx) {
        return getInterval(idx).getValue();
    }

    public BoundedQuantity removeInterval(int idx) {
        return m_Intervals.remove(idx);
    }

    /**
     * With update set, drops segment idx from each piecewise control that is long enough to have
     * it, so later segments shift down along with the intervals.
     */
    public BoundedQuantity removeInterval(int idx, boolean update) {
        BoundedQuantity retVal = m_Intervals.remove(idx);

        if (update) {
            for (ControlVariable ctrl : m_Controls) {
                if (ctrl instanceof PiecewiseConstantControl) {
                    PiecewiseConstantControl pwc = (PiecewiseConstantControl) ctrl;

                    if (idx < pwc.getSegmentCount()) {
                        pwc.removeSegment(idx);
                    }
                } else if (ctrl instanceof PiecewiseLinearControl) {
                    PiecewiseLinearControl pwl = (PiecewiseLinearControl) ctrl;

                    if (idx < pwl.getSegmentCount()) {
                        pwl.removeSegment(idx);
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Returns false when there are no intervals or no indices, and leaves everything untouched.
     */
    public boolean duplicateIntervals(int[] indices) {
        if (m_Intervals.isEmpty() || indices == null || indices.length == 0) {
            return false;
        } else {
            // Intervals are duplicated first; if that fails, no control is changed, so intervals
            // and segments stay aligned.
            boolean okay = CollectionUtilities.duplicateValues(m_Intervals, indices);
            if (!okay) {
                return okay;
            }

            // Each piecewise control duplicates the same indices, so segment i still lines up with
            // interval i.
            for (ControlVariable ctrl : m_Controls) {
                if (ctrl instanceof PiecewiseConstantControl) {
                    ((PiecewiseConstantControl) ctrl).duplicateValues(indices);
                } else if (ctrl instanceof PiecewiseLinearControl) {
                    ((PiecewiseLinearControl) ctrl).duplicateValues(indices);
                }
            }

            return okay;
        }
    }

    /**
     * Returns the live list; edits made through it skip the segment padding and removal done by
     * the update-flag methods.
     */
    public List<BoundedQuantity> getIntervals() {
        return m_Intervals;
    }

    public void addMeasurement(MeasureVariable mv) {
        if (mv != null) {
            m_Measurements.add(mv);
        }
    }

    /**
     * Returns null, and adds nothing, when the name is not valid.
     */
    public MeasureVariable addMeasurement(String name) {
        if (Variable.isValidName(name)) {
            MeasureVariable newVar = new MeasureVariable(name, null);
            addMeasurement(newVar);

            return newVar;
        } else {
            return null;
        }
    }

    /**
     * Returns the position of the first name match ignoring case, or -1 if none matches.
     */
    public int getIndexOfMeasurement(String name) {
        int idx = 0;

        for (MeasureVariable meaVar : m_Measurements) {
            if (meaVar.getName().equalsIgnoreCase(name)) {
                return idx;
            }

            idx++;
        }

        return -1;
    }

    public MeasureVariable getMeasurement(String name) {
        for (MeasureVariable meaVar : m_Measurements) {
            if (meaVar.getName().equalsIgnoreCase(name)) {
                return meaVar;
            }
        }

        return null;
    }

    public MeasureVariable getMeasurement(int idx) {
        return m_Measurements.get(idx);
    }

    public MeasureVariable removeMeasurement(int idx) {
        MeasureVariable mv = m_Measurements.remove(idx);

        return mv;
    }

    public int getMeasurementCount() {
        return m_Measurements.size();
    }

    public List<MeasureVariable> getMeasurements() {
        return m_Measurements;
    }

    /**
     * Matches on each measurement's effective sensor ignoring case; the sensor argument must not
     * be null.
     */
    public List<MeasureVariable> getMeasurementsWithSensor(String sensor) {
        List<MeasureVariable> meas = Lists.newArrayList();

        for (MeasureVariable mv : m_Measurements) {
            String sensorName = mv.getEffectiveSensor();

            if (sensor.equalsIgnoreCase(sensorName)) {
                meas.add(mv);
            }
        }

        return meas;
    }

    /**
     * Null sensors and sensors with an empty name are ignored. Because the map compares keys
     * ignoring case, a name that differs only in case replaces the stored sensor at its existing
     * position.
     */
    public void addMeasurementSensor(MeasurementSensor ms) {
        if (ms != null && ms.getName().length() > 0) {
            m_MeasurementSensors.put(ms.getName(), ms);
        }
    }

    /**
     * Index is the insertion position in the ordered map, not the sorted key order.
     */
    public MeasurementSensor getMeasurementSensor(int idx) {
        return (MeasurementSensor) m_MeasurementSensors.getValue(idx);
    }

    public MeasurementSensor removeMeasurementSensor(int idx) {
        return (MeasurementSensor) m_MeasurementSensors.remove(idx);
    }

    public void removeMeasurementSensor(MeasurementSensor ms) {
        if (ms != null) {
            removeSensorEntry(ms.getName());
        }
    }

    /**
     * Finds the key exactly as stored before removing it. The order list compares keys with equals
     * while the map ignores case, so removing by a differently cased name could leave the two out
     * of step. Returns the removed sensor, or null if no key matches.
     */
    private Object removeSensorEntry(String name) {
        for (Object key : m_MeasurementSensors.keyList()) {
            if (((String) key).equalsIgnoreCase(name)) {
                return m_MeasurementSensors.remove(key);
            }
        }

        return null;
    }

    public int getMeasurementSensorCount() {
        return m_MeasurementSensors.size();
    }

    /**
     * The name is trimmed, and a null or blank name gives null; the lookup itself ignores case
     * through the map's comparator.
     */
    public MeasurementSensor getMeasurementSensor(String name) {
        String sensorName = name != null ? name.trim() : null;

        if (sensorName != null && sensorName.length() > 0) {
            return (MeasurementSensor) m_MeasurementSensors.get(sensorName);
        } else {
            return null;
        }
    }

    public MeasurementSensor getSensorForMeasurement(MeasureVariable mv) {
        if (mv != null) {
            String sensorName = mv.getEffectiveSensor();

            return getMeasurementSensor(sensorName);
        } else {
            return null;
        }
    }

    public MeasurementSensor getSensorForMeasurement(int varIdx) {
        MeasureVariable mv = getMeasurement(varIdx);
        return getSensorForMeasurement(mv);
    }

    /**
     * Uses the first measurement whose name matches ignoring case; returns null if none matches.
     * varName must not be null.
     */
    public MeasurementSensor getSensorForMeasurement(String varName) {
        for (MeasureVariable mv : m_Measurements) {
            if (varName.equalsIgnoreCase(mv.getName())) {
                return getSensorForMeasurement(mv);
            }
        }

        return null;
    }

    public VarianceModel getVarianceForMeasurement(MeasureVariable mv) {
        MeasurementSensor ms = getSensorForMeasurement(mv);

        if (ms != null) {
            return ms.getVarianceModel();
        } else {
            return null;
        }
    }

    public VarianceModel getVarianceForMeasurement(int idx) {
        MeasurementSensor ms = getSensorForMeasurement(idx);

        if (ms != null) {
            return ms.getVarianceModel();
        } else {
            return null;
        }
    }

    /**
     * A null model with remove set drops the sensor under the measurement's set sensor name.
     * Otherwise an existing sensor gets the model through setVarianceModelIfValid, or a new sensor
     * is created under the measurement's effective sensor name. For example, measurement "y" with
     * no sensor yet gets a new sensor named by its effective sensor.
     */
    public void setVarianceForMeasurement(MeasureVariable var, VarianceModel varMod, boolean remove) {
        if (remove && varMod == null) {
            removeSensorForMeasurement(var);
        } else {
            MeasurementSensor sensor = getSensorForMeasurement(var);

            if (sensor != null) {
                sensor.setVarianceModelIfValid(varMod);
            } else {
                sensor = new MeasurementSensor(var.getEffectiveSensor(), varMod);
                addMeasurementSensor(sensor);
            }
        }
    }

    /**
     * Uses the explicitly set sensor name, not the effective one; returns true only when an entry
     * was actually removed.
     */
    public boolean removeSensorForMeasurement(MeasureVariable variable) {
        if (variable != null) {
            String sensorName = variable.getSensorName();

            if (sensorName != null) {
                return removeSensorEntry(sensorName) != null;
            }
        }

        return false;
    }

    /**
     * Moves a measurement to another sensor name and returns false if the name did not change. The
     * old sensor is looked up before setSensorName because the effective name changes afterwards.
     * If no sensor exists yet under the new effective name, an old sensor still used by another
     * measurement is copied under the new name. An old sensor used by no one else is renamed
     * instead. With a blank new name, the old sensor is dropped only when no other measurement
     * still uses it.
     */
    public boolean updateSensorForMeasurement(MeasureVariable variable, String name) {
        String sensorName = name != null ? name.trim() : null;
        String oldSensorName = variable.getEffectiveSensor();

        // Must be looked up before setSensorName, because after it the effective name points to
        // the new sensor.
        MeasurementSensor oldSensor = getMeasurementSensor(oldSensorName);

        boolean changed = variable.setSensorName(sensorName);
        if (!changed) {
            return false;
        }

        String effectiveSensor = variable.getEffectiveSensor();
        MeasurementSensor targetSensor = getMeasurementSensor(effectiveSensor);

        if (targetSensor == null && effectiveSensor != null) {
            if (oldSensor != null) {
                // A threshold of 1 means someone else uses it, because this measurement's
                // effective name has already moved away.
                boolean shared = isSensorShared(oldSensorName, 1);

                if (shared) {
                    if (sensorName != null && sensorName.length() > 0) {
                        targetSensor = new MeasurementSensor(oldSensor);
                        targetSensor.setName(sensorName);

                        addMeasurementSensor(targetSensor);
                    }
                } else {
                    removeSensorEntry(oldSensor.getName());

                    if (sensorName != null && sensorName.length() > 0) {
                        oldSensor.setName(effectiveSensor);

                        addMeasurementSensor(oldSensor);
                    }
                }

                changed = true;
            }
        } else if (sensorName == null || sensorName.length() == 0) {
            // Reached with a blank new name when a sensor already exists under the new effective
            // name, or when there is no effective name.
            boolean shared = isSensorShared(oldSensorName, 1);

            if (!shared && oldSensor != null) {
                removeSensorEntry(oldSensorName);
                removeSensorForMeasurement(variable);
            }
        }

        return changed;
    }

    /**
     * Shared means at least two measurements have this effective sensor name, compared ignoring
     * case.
     */
    public boolean isSensorShared(String name) {
        return isSensorShared(name, 2);
    }

    /**
     * Counts measurements whose effective sensor matches the trimmed name and stops once
     * numberOfVar is reached. A blank name or a non-positive threshold gives false.
     */
    private boolean isSensorShared(String name, int numberOfVar) {
        String sensorName = name != null ? name.trim() : null;
        if (sensorName == null || sensorName.length() == 0 || numberOfVar <= 0) {
            return false;
        }

        int count = 0;

        for (MeasureVariable meaVar : m_Measurements) {
            String meaSensor = meaVar.getEffectiveSensor();

            if (meaSensor.equalsIgnoreCase(sensorName)) {
                if (++count >= numberOfVar) {
                    break;
                }
            }
        }

        return count >= numberOfVar;
    }

    /**
     * Keeps only sensors that have a variance model, in insertion order.
     */
    public List<MeasurementSensor> getSpecifiedSensors() {
        List<MeasurementSensor> specifiedSensors = Lists.newArrayList();

        for (Object obj : m_MeasurementSensors.values()) {
            MeasurementSensor ms = (MeasurementSensor) obj;

            if (ms.getVarianceModel() != null) {
                specifiedSensors.add(ms);
            }
        }

        return specifiedSensors;
    }

    public void addInitialVariable(InitialVariable iv) {
        Preconditions.checkNotNull(iv);

        m_InitialVariables.add(iv);
    }

    /**
     * The first variable gets a value built from 0.5, 0.0 and 1.0 unless fixed, in which case it
     * keeps its default. Every later variable copies the last variable's bounded value, and fixed
     * is then ignored.
     */
    public InitialVariable addInitialVariable(String name, boolean fixed) {
        BoundedQuantity bq = null;

        if (m_InitialVariables.isEmpty()) {
            if (!fixed) {
                bq = new BoundedQuantity(0.5, 0.0, 1.0);
            }
        } else {
            bq = getInitialVariable(getInitialVariableCount() - 1).getBoundedValue().clone();
        }

        return addInitialVariable(name, bq);
    }

    public InitialVariable addInitialVariable(String name, BoundedQuantity bq) {
        if (Variable.isValidName(name)) {
            InitialVariable newVar = new InitialVariable(name);

            if (bq != null) {
                newVar.setBoundedValue(bq);
            }

            addInitialVariable(newVar);

            return newVar;
        } else {
            return null;
        }
    }

    public InitialVariable getInitialVariable(int idx) {
        return m_InitialVariables.get(idx);
    }

    public InitialVariable removeInitialVariable(int idx) {
        return m_InitialVariables.remove(idx);
    }

    public int getInitialVariableCount() {
        return m_InitialVariables.size();
    }

    public List<InitialVariable> getInitialVariables() {
        return m_InitialVariables;
    }

    public abstract ControlVariable addControl(String name, String modelName);

    /**
     * The first control is always time-invariant. Later ones copy the kind and values of the
     * control named modelName, or of the last control when that name is null or not found. Returns
     * null for any other control kind.
     */
    protected ControlVariable addControl(String name, String modelName, boolean fixed) {
        if (m_Controls.isEmpty()) {
            return addTimeInvariantControl(name, fixed);
        } else {
            ControlVariable ctrl = modelName != null ? getControl(modelName) : null;

            if (ctrl == null) {
                ctrl = getControl(getControlCount() - 1);
            }

            if (ctrl instanceof TimeInvariantControl) {
                return addTimeInvariantControl(name, (TimeInvariantControl) ctrl);
            } else if (ctrl instanceof PiecewiseConstantControl) {
                return addPiecewiseConstantControl(name, (PiecewiseConstantControl) ctrl);
            } else if (ctrl instanceof PiecewiseLinearControl) {
                return addPiecewiseLinearControl(name, (PiecewiseLinearControl) ctrl);
            } else {
                return null;
            }
        }
    }

    /**
     * Adds to both lists, so the time-invariant sub-list stays in step with m_Controls.
     */
    public void addTimeInvariantControl(TimeInvariantControl ctrl) {
        m_Controls.add(ctrl);
        m_TimeInvariantControls.add(ctrl);
    }

    public TimeInvariantControl addTimeInvariantControl(String name, boolean fixed) {
        BoundedQuantity bq = fixed ? null : new BoundedQuantity(0.5, 0.0, 1.0);
        return addTimeInvariantControl(name, bq);
    }

    private TimeInvariantControl addTimeInvariantControl(String name, TimeInvariantControl modelCtrl) {
        return addTimeInvariantControl(name, modelCtrl.getBoundedValue().clone());
    }

    public TimeInvariantControl addTimeInvariantControl(String name, BoundedQuantity bq) {
        if (Variable.isValidName(name)) {
            TimeInvariantControl newCtrl = new TimeInvariantControl(name);

            if (bq != null) {
                newCtrl.setBoundedValue(bq);
            }

            addTimeInvariantControl(newCtrl);

            return newCtrl;
        } else {
            return null;
        }
    }

    public TimeInvariantControl getTimeInvariantControl(int idx) {
        return (TimeInvariantControl) m_TimeInvariantControls.get(idx);
    }

    /**
     * Removes from the sub-list by position, then from m_Controls by equality, since the two lists
     * can order controls differently.
     */
    public TimeInvariantControl removeTimeInvariantControl(int idx) {
        TimeInvariantControl tiCtrl = (TimeInvariantControl) m_TimeInvariantControls.remove(idx);

        if (tiCtrl != null) {
            m_Controls.remove(tiCtrl);
        }

        return tiCtrl;
    }

    public int getTimeInvariantControlCount() {
        return m_TimeInvariantControls.size();
    }

    public List<ControlVariable> getTimeInvariantControls() {
        return m_TimeInvariantControls;
    }

    /**
     * Piecewise controls go only into m_Controls, never into the time-invariant sub-list.
     */
    public void addPiecewiseConstantControl(PiecewiseConstantControl ctrl) {
        m_Controls.add(ctrl);
    }

    /**
     * Builds one value per current interval: a fixed control gets 0.0 values, a free one gets
     * values built from 0.5, 0.0 and 1.0. With no intervals the control starts with no segments.
     */
    public PiecewiseConstantControl addPiecewiseConstantControl(String name, boolean fixed) {
        BoundedQuantity bq = fixed ? new BoundedQuantity(0.0) : new BoundedQuantity(0.5, 0.0, 1.0);
        ArrayList<BoundedQuantity> values = Lists.newArrayListWithCapacity(getIntervalCount());

        for (int i = 0; i < getIntervalCount(); i++) {
            values.add(bq.clone());
        }

        return addPiecewiseConstantControl(name, values);
    }

    /**
     * Each model value is cloned, so the new control's values are separate objects from the
     * model's.
     */
    private PiecewiseConstantControl addPiecewiseConstantControl(String name, PiecewiseConstantControl modelCtrl) {
        List<BoundedQuantity> values = modelCtrl.getValues();
        ArrayList<BoundedQuantity> newValues = Lists.newArrayListWithCapacity(values.size());

        for (BoundedQuantity bq : values) {
            newValues.add(bq.clone());
        }

        return addPiecewiseConstantControl(name, newValues);
    }

    public PiecewiseConstantControl addPiecewiseConstantControl(String name, List<BoundedQuantity> values) {
        if (Variable.isValidName(name)) {
            PiecewiseConstantControl newCtrl = new PiecewiseConstantControl(name);
            newCtrl.addValues(values);

            addPiecewiseConstantControl(newCtrl);

            return newCtrl;
        } else {
            return null;
        }
    }

    public void addPiecewiseLinearControl(PiecewiseLinearControl ctrl) {
        m_Controls.add(ctrl);
    }

    /**
     * Builds a start and an end value per interval, so 3 intervals give 6 values in start, end
     * order.
     */
    public PiecewiseLinearControl addPiecewiseLinearControl(String name, boolean fixed) {
        BoundedQuantity bq = fixed ? new BoundedQuantity(0.0) : new BoundedQuantity(0.5, 0.0, 1.0);
        ArrayList<BoundedQuantity> values = Lists.newArrayListWithCapacity(getIntervalCount() * 2);

        for (int i = 0; i < getIntervalCount(); i++) {
            values.add(bq.clone());
            values.add(bq.clone());
        }

        return addPiecewiseLinearControl(name, values);
    }

    private PiecewiseLinearControl addPiecewiseLinearControl(String name, PiecewiseLinearControl modelCtrl) {
        List<BoundedQuantity> values = modelCtrl.getValues();
        ArrayList<BoundedQuantity> newValues = Lists.newArrayListWithCapacity(values.size());

        for (BoundedQuantity bq : values) {
            newValues.add(bq.clone());
        }

        return addPiecewiseLinearControl(name, newValues);
    }

    public PiecewiseLinearControl addPiecewiseLinearControl(String name, List<BoundedQuantity> values) {
        if (Variable.isValidName(name)) {
            PiecewiseLinearControl newCtrl = new PiecewiseLinearControl(name);
            newCtrl.addStartEndValues(values);

            addPiecewiseLinearControl(newCtrl);

            return newCtrl;
        } else {
            return null;
        }
    }

    public int getIndexOfControl(String name) {
        int idx = 0;

        for (ControlVariable ctrl : m_Controls) {
            if (ctrl.getName().equalsIgnoreCase(name)) {
                return idx;
            }

            idx++;
        }

        return -1;
    }

    public ControlVariable getControl(String name) {
        for (ControlVariable ctrl : m_Controls) {
            if (ctrl.getName().equalsIgnoreCase(name)) {
                return ctrl;
            }
        }

        return null;
    }

    public ControlVariable getControl(int idx) {
        return m_Controls.get(idx);
    }

    /**
     * Also drops a removed time-invariant control from the sub-list.
     */
    public ControlVariable removeControl(int idx) {
        ControlVariable ctrl = m_Controls.remove(idx);

        if (ctrl instanceof TimeInvariantControl) {
            m_TimeInvariantControls.remove(ctrl);
        }

        return ctrl;
    }

    public int getControlCount() {
        return m_Controls.size();
    }

    public List<ControlVariable> getControls() {
        return m_Controls;
    }

    /**
     * Appends one interval of length 1.0 and pads the piecewise controls to match.
     */
    protected void addPiecewiseInterval() {
        addInterval(1.0, true);
    }

    /**
     * Returns the same object when the type already matches. Otherwise it puts a converted control
     * at the same position and updates the time-invariant sub-list, where a new time-invariant
     * control is appended at the end.
     */
    public ControlVariable replaceControl(int idx, String type) {
        ControlVariable oldCtrl = getControl(idx);

        if (oldCtrl.getType().equals(type)) {
            return oldCtrl;
        } else {
            // Makes sure at least one interval exists before converting to a piecewise type, so
            // the converted control gets at least one segment.
            if (("Piecewise-constant".equals(type) || "Piecewise-linear".equals(type)) && m_Intervals.isEmpty()) {
                addPiecewiseInterval();
            }

            ControlVariable newCtrl = oldCtrl.toControl(type, getIntervalCount());

            m_Controls.set(idx, newCtrl);

            if (oldCtrl instanceof TimeInvariantControl) {
                m_TimeInvariantControls.remove(oldCtrl);
            }

            if (newCtrl instanceof TimeInvariantControl) {
                m_TimeInvariantControls.add(newCtrl);
            }

            return newCtrl;
        }
    }

    /**
     * Rebuilds the sub-list from scratch so it ends up holding every control in m_Controls order.
     * Each piecewise control is replaced by a time-invariant one built from its name and its value
     * list.
     */
    public void changeControlsToInvariant() {
        m_TimeInvariantControls.clear();

        for (int i = 0; i < m_Controls.size(); i++) {
            ControlVariable oldCtrl = m_Controls.get(i);
            ControlVariable newCtrl = oldCtrl;

            if (oldCtrl instanceof PiecewiseConstantControl) {
                newCtrl = new TimeInvariantControl(oldCtrl.getName(), ((PiecewiseConstantControl) oldCtrl).getValues());
                m_Controls.set(i, newCtrl);
            } else if (oldCtrl instanceof PiecewiseLinearControl) {
                newCtrl = new TimeInvariantControl(oldCtrl.getName(), ((PiecewiseLinearControl) oldCtrl).getValues());
                m_Controls.set(i, newCtrl);
            } else {
                newCtrl = oldCtrl;
            }

            m_TimeInvariantControls.add(newCtrl);
        }
    }

    /**
     * Empties every collection; the flags, process name and store list stay as they are.
     */
    public void clear() {
        m_Intervals.clear();
        m_Measurements.clear();
        m_MeasurementSensors.clear();
        m_InitialVariables.clear();
        m_TimeInvariantControls.clear();
        m_Controls.clear();
    }

    @Override
    public String toString() {
        return getText();
    }

    /**
     * Closing the PrintWriter also closes the writer passed in, so that writer cannot be used
     * after this call.
     */
    public void writeText(Writer writer) {
        PrintWriter pw = new PrintWriter(writer);
        printText(pw);
        pw.close();
    }

    protected final String getText() {
        StringWriter sw = new StringWriter();
        writeText(sw);

        try {
            sw.close();
        } catch (IOException ex) {
            Debug.caught(ex);
        }

        return sw.toString();
    }

    /**
     * Writes the header, then controls, then sensors, then measurements; only measurements use the
     * extended form.
     */
    protected void printText(PrintWriter pw) {
        printHead(pw);
        printControls(pw, false);
        printSensors(pw, false);
        printMeasurements(pw, true);
    }

    protected final void printHead(PrintWriter pw) {
        if (m_SteadyStateExperiment) {
            pw.println("STEADY_STATE");
            pw.println();
        }

        // The process line is written only if the name trims to a valid identifier, so a null or
        // blank name prints nothing.
        if (StringUtils.isValidIdentifierAfterTrim(m_ProcessName)) {
            pw.print("PROCESS ");
            pw.println(m_ProcessName);
            pw.println();
        }
        pw.print(getGStoreListAsString());
    }

    /**
     * Splits the stored list on commas, trims each item and strips its double quotes, then
     * re-quotes it. For example, a.gs, "b.gs" becomes RESTORE "a.gs", "b.gs" followed by two
     * newlines. A null or empty list gives an empty string.
     */
    public String getGStoreListAsString() {
        StringBuilder sb = new StringBuilder();

        if (m_GStoreList != null && m_GStoreList.length() > 0) {
            String[] gStoreFiles = m_GStoreList.split(",");

            boolean gStoreWritten = false;

            for (String gStoreFile : gStoreFiles) {
                String gStore = gStoreFile.trim();
                gStore = gStore.replaceAll("\"", "");

                if (!gStoreWritten) {
                    sb.append("RESTORE ");
                } else {
                    sb.append(", ");
                }

                sb.append("\"");
                sb.append(gStore);
                sb.append("\"");

                gStoreWritten = true;
            }

            if (gStoreWritten) {
                sb.append("\n\n");
            }
        }

        String s = sb.toString();

        return s;
    }

    /**
     * The INTERVALS block prints whenever intervals or controls exist, so controls with no
     * intervals still print a count of 0.
     */
    protected final void printControls(PrintWriter pw, boolean extended) {
        if (!m_Intervals.isEmpty() || !m_Controls.isEmpty()) {
            pw.println("INTERVALS");
            pw.println(getIntervalCount());

            for (BoundedQuantity interval : m_Intervals) {
                interval.printText(pw, extended);
                pw.println();
            }

            pw.println();
        }

        // The INITIAL_CONDITION header and its closing blank line print under the same condition,
        // so the block is either complete or absent.
        if (m_InitialSteadyState || !m_InitialVariables.isEmpty()) {
            pw.println("INITIAL_CONDITION");
        }

        if (m_InitialSteadyState) {
            pw.println("STEADY_STATE");
        }

        if (!m_InitialVariables.isEmpty()) {
            for (InitialVariable iv : m_InitialVariables) {
                iv.printText(pw, extended);
                pw.println();
            }
        }

        if (m_InitialSteadyState || !m_InitialVariables.isEmpty()) {
            pw.println();
        }

        if (!m_Controls.isEmpty()) {
            for (ControlVariable ctrl : m_Controls) {
                ctrl.printText(pw, extended);
                pw.println();
            }
        }
    }

    /**
     * Prints sensors in insertion order.
     */
    protected final void printSensors(PrintWriter pw, boolean extended) {
        for (Object obj : m_MeasurementSensors.values()) {
            MeasurementSensor ms = (MeasurementSensor) obj;

            if (ms != null) {
                ms.printText(pw, extended);
                pw.println();
            }
        }
    }

    protected final void printMeasurements(PrintWriter pw, boolean extended) {
        for (MeasureVariable mv : m_Measurements) {
            if (mv != null) {
                mv.printText(pw, extended);
                pw.println();
            }
        }
    }

    public String getGStoreList() {
        return m_GStoreList;
    }

    /**
     * Stores the raw comma-separated list; quoting and splitting happen only when it is printed.
     */
    public void setGStoreList(String gStoreList) {
        if (gStoreList == null || !gStoreList.equals(m_GStoreList)) {
            m_GStoreList = gStoreList;
        }
    }
}
