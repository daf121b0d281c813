/*
 * Describes a sampling by its point count alone and converts itself to another sampling type when
 * asked. Equality and the hash use only the point count. When the instance is built from a
 * collection of points, that collection is kept as a conversion list and passed on during
 * conversion.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EquiDistantSampling extends Sampling {

    /**
     * Set through setPointCount, which stores the absolute value, so a count of -5 is held as 5.
     */
    private int m_PointCount = 0;

    /** Data structure for easy conversion from equidistant to arbitrary */
    private transient List<Double> m_ConversionList = null;

    /**
     * Constructor
     */
    public EquiDistantSampling() {
    }

    /**
     * Constructor
     */
    public EquiDistantSampling(int nop) {
        setPointCount(nop);
    }

    /**
     * The point count is the collection size, and an ArrayList copy of the points becomes the
     * conversion list; that field is transient, so it is not serialized.
     */
    EquiDistantSampling(Collection<Double> points) {
        setPointCount(points.size());
        m_ConversionList = new ArrayList<>(points);
    }

    @Override
    public int getSamplingKind() {
        return SLK_EQUIDISTANT;
    }

    public int getPointCount() {
        return m_PointCount;
    }

    public void setPointCount(int count) {
        m_PointCount = Math.abs(count);
    }

    @Override
    public String toString() {
        return getText(64);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EquiDistantSampling)) {
            return false;
        }
        EquiDistantSampling sl = (EquiDistantSampling) other;
        return (this.getPointCount() == sl.getPointCount());
    }

    @Override
    public int hashCode() {
        // Only the point count feeds the hash, matching equals.
        int result = 17;
        result = 37 * result + this.getPointCount();
        return result;
    }

    /**
     * Returns this instance when the requested type already matches getType(); otherwise the
     * count, duration and conversion list (null unless built from points) go to createSampling.
     */
    @Override
    Sampling toSampling(String type, double duration) {
        if (getType().equals(type)) {
            return this;
        }
        return createSampling(type, duration, m_PointCount, m_ConversionList);
    }

    @Override
    protected void printText(PrintWriter pw) {
        pw.print("EQUIDISTANT (");
        pw.print(m_PointCount);
        pw.println(')');
    }
}
