package valviza.util;

/**
 * Contains the lower and upper bounds for a range. Note that the bounds are not
 * checked for any particular relationship to one another.
 * <p>
 */
public class Bounds implements Cloneable {

    /**
     * No ordering between the two bounds is enforced here; isValid reports it.
     */
    private double m_Lower;

    private double m_Upper;

    /**
     * Constructor for a range with the specified lower and upper bounds.
     *
     * @param lower The lower bound of the range.
     * @param upper The upper bound of the range.
     */
    public Bounds(double lower, double upper) {
        m_Lower = lower;
        m_Upper = upper;
    }

    /**
     *
     * @return The lower bound.
     */
    public double getLower() {
        return m_Lower;
    }

    /**
     *
     * @return The upper bound.
     */
    public double getUpper() {
        return m_Upper;
    }

    /**
     * Sets the lower bound.
     *
     * @param lb The new lower bound. This can be any value.
     * @return The lower bound.
     */
    public double setLower(double lb) {
        // Returns the value just stored, so the call can be used inside an expression.
        return m_Lower = lb;
    }

    /**
     * Sets the upper bound
     *
     * @param ub The new upper bound. This can be any value.
     * @return The upper bound.
     */
    public double setUpper(double ub) {
        return m_Upper = ub;
    }

    /**
     * Returns true if the given object has the same lower and upper bounds.
     *
     * @param obj The object to check.
     * @return True if the given object has the same lower and upper bounds.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Bounds) {
            final Bounds bounds = (Bounds) obj;
            return (bounds.m_Lower == m_Lower) && (bounds.m_Upper == m_Upper);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(m_Lower, m_Upper);
    }

    /**
     * Returns the bounds as a string in the form {@code lower : upper}.
     *
     * @return The bounds as a string in the form {@code lower : upper}.
     */
    @Override
    public String toString() {
        // For example, Bounds(1, 2.5) gives "1.0 : 2.5", since doubles are appended in
        // Double.toString form.
        final StringBuilder buffer = new StringBuilder();
        buffer.append(getLower());
        buffer.append(" : ");
        buffer.append(getUpper());
        return buffer.toString();
    }

    /**
     * Returns a shallow copy of the object.
     *
     * @return A shallow copy of the object.
     */
    @Override
    public Bounds clone() {
        try {
            // Only primitive fields, so the shallow copy shares no state.
            return (Bounds) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new Error("Bounds clone");
        }
    }

    /**
     * Returns true if and only if {@code lower <= upper}.
     *
     * @return True if and only if {@code lower <= upper}.
     */
    public boolean isValid() {
        // Equal bounds count as valid; NaN in either bound makes this false.
        return (m_Lower <= m_Upper);
    }
}
