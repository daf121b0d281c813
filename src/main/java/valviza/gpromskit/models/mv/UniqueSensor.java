/*
 * Identifies a sensor by the pair of an experiment name and a sensor name, and neither name
 * changes once the object is built. Equality and hashing ignore case by upper-casing both names,
 * and the natural order puts experiment before sensor, also ignoring case. The two nested
 * comparators give case-sensitive alphanumeric orders, one sensor-first and one experiment-first.
 */
package valviza.gpromskit.models.mv;

import java.util.Comparator;

import valviza.util.comparators.AlphaNumericComparator;

public final class UniqueSensor implements Comparable<UniqueSensor> {
    /**
     * Sorts by sensor name and breaks ties by experiment name, with case mattering in both
     * comparisons.
     */
    public static class SensorMajorSorter implements Comparator<UniqueSensor> {
        @Override
        public int compare(UniqueSensor o1, UniqueSensor o2) {
            int result = AlphaNumericComparator.CASE_MATTERS.compare(o1.m_SensorName, o2.m_SensorName);
            if (result==0)
                result = AlphaNumericComparator.CASE_MATTERS.compare(o1.m_ExpEntityName, o2.m_ExpEntityName);
            return result;
        }
    }

    /**
     * Mirrors the sensor-major order: experiment name decides first and sensor name breaks ties.
     */
    public static class ExperimentMajorSorter implements Comparator<UniqueSensor> {
        @Override
        public int compare(UniqueSensor o1, UniqueSensor o2) {
            int result = AlphaNumericComparator.CASE_MATTERS.compare(o1.m_ExpEntityName, o2.m_ExpEntityName);
            if (result==0)
                result = AlphaNumericComparator.CASE_MATTERS.compare(o1.m_SensorName, o2.m_SensorName);
            return result;
        }
    }

    private final String m_ExpEntityName;
    private final String m_SensorName;
    /**
     * Cached hash where 0 means not yet computed, so a combined hash that really is 0 is
     * recomputed on every call.
     */
    private int m_Hash = 0;

    /**
     * Takes the sensor's name once, here; a null sensor throws NullPointerException.
     */
    public UniqueSensor(String experimentName, MeasurementSensor sensor) {
        m_ExpEntityName = experimentName;
        m_SensorName = sensor.getName();
    }

    public UniqueSensor(String expt, String sensor) {
        m_ExpEntityName = expt;
        m_SensorName = sensor;
    }

    @Override
    public int hashCode() {
        // Computes (42 + H(expt)) * 37 + H(sensor), where H is the String hash of the upper-cased
        // name, so names that differ only in case hash alike, as equals requires; a null name
        // throws here.
        if (m_Hash==0) {
            m_Hash = 42 + m_ExpEntityName.toUpperCase().hashCode();
            m_Hash = m_Hash * 37 + m_SensorName.toUpperCase().hashCode();
        }
        return m_Hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UniqueSensor))
            return false; //different type
        UniqueSensor other = (UniqueSensor) obj;
        // Equality compares the two upper-cased names, matching hashCode.
        return m_ExpEntityName.toUpperCase().equals(other.m_ExpEntityName.toUpperCase())
            && m_SensorName.toUpperCase().equals(other.m_SensorName.toUpperCase());
    }

    public String getExperimentName() {
        return m_ExpEntityName;
    }

    public String getSensorName() {
        return m_SensorName;
    }

    @Override
    public String toString() {
        return m_ExpEntityName + ":" + m_SensorName;
    }

    @Override
    public int compareTo(UniqueSensor other) {
        // Ignores case like equals, unlike the nested sorters.
        int result = String.CASE_INSENSITIVE_ORDER.compare(m_ExpEntityName, other.m_ExpEntityName);
        if (result==0)
            result = String.CASE_INSENSITIVE_ORDER.compare(m_SensorName, other.m_SensorName);
        return result;
    }
}
