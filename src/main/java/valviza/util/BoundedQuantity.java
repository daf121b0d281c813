package valviza.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 *
 * If a quantity is "fixed", then its upper and lower bounds are ignored and its
 * value is returned as its upper and lower bounds.
 * <p>
 * As a convenience, the string formatting functions do not output the bounds if
 * the quantity is fixed (unless the "forceFull" parameter is specified). This
 * makes it more consistent with the input formatting where the bounds could be
 * omitted if the quantity is fixed.
 * <p>
 */
public class BoundedQuantity implements Cloneable {

    /**
     * There is a value, a lower bound, and an upper bound. A bounded quantity
     * can be valid or invalid depending on whether the value is within the
     * lower and upper bounds or not (see {@link BoundedQuantity#isValid} and
     * {@link BoundedQuantity#isLowerBoundValid} and
     * {@link BoundedQuantity#isUpperBoundValid}).
     */
    public static enum Kind {
        /** For the value of the bounded quantity. */
        VALUE,
        /** For the lower bound of the bounded quantity. */
        LB,
        /** For the upper bound of the bounded quantity. */
        UB,
    }

    /**
     * The value is stored unchanged in both modes; only the bound getters and the text output
     * depend on m_Fixed.
     */
    private double m_Value = 0;

    private boolean m_Fixed = false;

    /**
     * The bare bounds are kept while the quantity is fixed. Clearing m_Fixed brings the earlier
     * bounds back unless set(double) overwrote them.
     */
    private double m_LowerBound = 0;

    private double m_UpperBound = 0;

    /**
     * Default constructor for a bounded quantity with a value of zero and the
     * same zero bounds. The quantity is "free", ie the bounds are used.
     */
    public BoundedQuantity() {
    }

    /**
     * Constructor for a bounded quantity with a "fixed" value, which means the
     * quantity has no bounds but just a value.
     *
     * @param value The "fixed" value of the quantity.
     */
    public BoundedQuantity(double value) {
        set(value);
    }

    /**
     * Constructor for a bounded quantity with a value and bounds. The quantity
     * is "free", ie the bounds are used.
     *
     * @param value The value of the quantity.
     * @param lb The lower bound of the quantity.
     * @param ub The upper bound of the quantity.
     */
    public BoundedQuantity(double value, double lb, double ub) {
        set(value, lb, ub);
    }

    /**
     *
     * @return The value of the quantity, which is a valid number.
     */
    public double getValue() {
        return m_Value;
    }

    /**
     * If the quantity is "free" (i.e. the bounds are being used), then this
     * function will return the lower bound of the quantity, which is a valid
     * number.
     * <p>
     * If the quantity is "fixed" (i.e. the bounds are ignored and the single
     * fixed value is used), then the value of the quantity will be returned
     * instead.
     *
     * @return The lower bound of the quantity, or the fixed value of the
     * quantity if the bounds are being ignored.
     */
    public double getLowerBound() {
        // While fixed, the stored lower bound is ignored even if it differs from the value. For
        // example, after setFixed(true) on a quantity built as (5, 1, 9), this returns 5, not 1.
        return m_Fixed ? m_Value : m_LowerBound;
    }

    /**
     * If the quantity is "free" (i.e. the bounds are being used), then this
     * function will return the upper bound of the quantity, which is a valid
     * number.
     * <p>
     * If the quantity is "fixed" (i.e. the bounds are ignored and the single
     * fixed value is used), then the value of the quantity will be returned
     * instead.
     *
     * @return The upper bound of the quantity, or the fixed value of the
     * quantity if the bounds are being ignored.
     */
    public double getUpperBound() {
        return m_Fixed ? m_Value : m_UpperBound;
    }

    /**
     * Returns the raw lower bound (which may be invalid).
     *
     * @return The raw lower bound.
     */
    public double getBareLowerBound() {
        // Unlike getLowerBound, this ignores m_Fixed.
        return m_LowerBound;
    }

    /**
     * Returns the raw upper bound (which may be invalid).
     *
     * @return The raw upper bound.
     */
    public double getBareUpperBound() {
        return m_UpperBound;
    }

    /**
     * Sets the (possibly invalid) value of the quantity.
     *
     * @param value The quantity value.
     */
    public void setValue(double value) {
        m_Value = value;
    }

    /**
     * Sets the (possibly invalid) lower bound of the quantity.
     *
     * @param lb The quantity lower bound.
     */
    public void setLowerBound(double lb) {
        m_LowerBound = lb;
    }

    /**
     * Sets the (possibly invalid) upper bound of the quantity.
     *
     * @param ub The quantity upper bound.
     */
    public void setUpperBound(double ub) {
        m_UpperBound = ub;
    }

    /**
     * Sets the fixed value of the quantity, which will set the lower and upper
     * bounds and make the quantity "fixed", which means the bounds will be
     * ignored.
     *
     * @param value The value of the quantity.
     */
    public void set(double value) {
        // All three fields are overwritten so that the bare bounds agree with the value, and
        // forceFull output shows "v [v : v]".
        m_Value = value;
        m_LowerBound = value;
        m_UpperBound = value;

        setFixed(true);
    }

    /**
     * Sets the value, the lower bound, and the upper bound of the quantity and
     * makes the quantity "free", which means the bounds will be used.
     *
     * @param value The value of the quantity.
     * @param lb The lower bound of the quantity.
     * @param ub The upper bound of the quantity.
     */
    public void set(double value, double lb, double ub) {
        m_Value = value;
        m_LowerBound = lb;
        m_UpperBound = ub;

        setFixed(false);
    }

    /**
     * @return True if the quantity is "fixed".
     */
    public boolean isFixed() {
        return m_Fixed;
    }

    /**
     * Sets whether the quantity is "fixed" or not. If it is, then the bounds
     * are ignored.
     *
     * @param flag If true, then the quantity is "fixed" (and the bounds are
     * ignored).
     */
    public void setFixed(boolean flag) {
        // Only the flag changes; the bare bounds stay as they are.
        m_Fixed = flag;
    }

    /**
     * See {@link BoundedQuantity#getText} for more information.
     *
     * @return The string representation of the bounded quantity.
     */
    @Override
    public String toString() {
        return getText(false);
    }

    /**
     * Provides a {@link Writer} with a string representation of the bounded
     * quantity.
     * <p>
     * If the quantity is "free" (i.e. the bounds are being used), then the
     * value of the quantity is output, followed by a space and a colon, the
     * lower bound, another space and colon, and the upper bound. An example
     * would be {@code "14.2 : 3.7 : 15.8"}.
     * <p>
     * If the quantity is "fixed" (i.e. the bounds are ignored) then only the
     * value of the quantity is output unless the {@code forceFull} flag is set.
     * Note that the value would simply be output as {@code "12.7"} and not
     * {@code "12.7 : 12.7 : 12.7"}.
     * <p>
     * If the quantity is "fixed" and the {@code forceFull} flag is set, then
     * the output will consist of the value of the quantity, followed by a space
     * and an opening square bracket, the lower bound, a space and colon, the
     * upper bound, and a closing square bracket. An example is given below:
     * <pre>
     *     12.7 [12.7 : 12.7]
     * </pre>
     *
     *
     * @param writer The writer to which the string representation is written.
     * @param forceFull If true, then when the quantity is "fixed" the bounds
     * are written out as well as the value of the quantity.
     */
    public final void writeText(Writer writer, boolean forceFull) {
        // Closing the PrintWriter also closes the writer passed in, so the caller cannot write to
        // it afterwards.
        PrintWriter pw = new PrintWriter(writer);
        printText(pw, forceFull);
        pw.close();
    }

    /**
     * Returns the string representation of the bounded quantity. See
     * {@link BoundedQuantity#writeText} for more detail.
     *
     * @param forceFull If true, then when the quantity is "fixed" the bounds
     * are written out as well as the value of the quantity.
     * @return The string representation of the bounded quantity.
     */
    public final String getText(boolean forceFull) {
        StringWriter sw = new StringWriter();
        writeText(sw, forceFull);
        try {
            // StringWriter.close has no effect, and toString still works after it; the catch only
            // satisfies the checked exception.
            sw.close();
        } catch (IOException ex) {
            Debug.caught(ex);
        }
        return sw.toString();
    }

    /**
     * Writes the free form "v : lb : ub" or, with forceFull on a fixed quantity, "v [lb : ub]".
     * Doubles are printed in Double.toString form, e.g. 2 as "2.0".
     */
    public final void printText(PrintWriter pw, boolean forceFull) {
        pw.print(m_Value);

        if (!m_Fixed || forceFull) {
            if (m_Fixed) {
                pw.print(" [");
            } else {
                pw.print(" : ");
            }
            // The bare bounds are printed rather than getLowerBound/getUpperBound. A fixed
            // quantity whose bounds were set separately therefore shows those bounds inside the
            // brackets.
            pw.print(m_LowerBound);
            pw.print(" : ");
            pw.print(m_UpperBound);

            if (m_Fixed) {
                pw.print(']');
            }
        }
    }

    /**
     * Returns true if the given object is a bounded quantity and has the same
     * value and the same lower and upper bounds as this bounded quantity.
     *
     * @param other The object with which to compare to see if the bounded
     * quantities are the same.
     * @return True if the given object is a bounded quantity and has the same
     * value and the same lower and upper bounds as this bounded quantity.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BoundedQuantity)) {
            return false;
        }
        BoundedQuantity bq = (BoundedQuantity) other;

        // The fixed flag is part of equality: a fixed 3 and a free (3, 3, 3) are not equal.
        boolean flag = (getValue() == bq.getValue())
                && (isFixed() == bq.isFixed());
        // Bare bounds of a fixed quantity are ignored, matching hashCode, which also leaves them
        // out.
        if (flag && !isFixed()) {
            flag = (getLowerBound() == bq.getLowerBound()) && (getUpperBound() == bq.getUpperBound());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int result = 17;
        long dh = Double.doubleToLongBits(m_Value);
        result = 37 * result;
        // The 0/1 term separates fixed from free quantities with the same value. The value bits
        // are folded to an int the same way Double.hashCode does.
        result = 37 * result + (isFixed() ? 0 : 1) + (int) (dh ^ (dh >>> 32));
        if (!isFixed()) {
            long lh = Double.doubleToLongBits(m_LowerBound);
            final long uh = Double.doubleToLongBits(m_UpperBound);
            // Bounds are mixed in only for free quantities. Two fixed quantities with equal values
            // but different bare bounds therefore hash alike, as equals requires.
            result += (int) (lh ^ (lh >>> 32)) + (int) (uh ^ (uh >>> 32));
        }
        return result;
    }

    /**
     * Returns a clone of the bounded quantity.
     *
     * @return A clone of the bounded quantity.
     */
    @Override
    public BoundedQuantity clone() {
        try {
            // All fields are primitives, so the shallow copy shares no state with the original.
            return (BoundedQuantity) super.clone();
        } catch (CloneNotSupportedException ex) {
            // Not reached, since the class implements Cloneable.
            throw new Error("BoundedQuantity clone");
        }
    }

    /**
     * See {@link BoundedQuantity#isValid(BoundedQuantity.Kind)}
     *
     * @param kind {@link Kind#VALUE} for the value, {@link Kind#LB} for the
     * lower bound, or {@link Kind#UB} for the upper bound.
     * @return True if the specified part of the bounded quantity is valid.
     */
    public boolean isValid(Kind kind) {
        // A null kind throws NullPointerException from the switch.
        switch (kind) {
            case VALUE:
                return isValid();
            case LB:
                return isLowerBoundValid();
            case UB:
                return isUpperBoundValid();
        }
        // Reached only if Kind gains a constant that has no case above.
        return true;
    }

    /**
     * A bounded quantity is valid if the bounds are not being used, i.e. if the
     * quantity is "fixed", or if the value is within the lower and upper bounds
     * (inclusive). Otherwise the quantity is not valid.
     *
     * @return True if the bounded quantity is valid.
     */
    public boolean isValid() {
        if (!isFixed()) {
            // Both checks are inclusive, so a value equal to a bound is valid. A NaN value or
            // bound makes the comparisons false and the quantity invalid.
            return (getLowerBound() <= getValue()) && (getValue() <= getUpperBound());
        }
        return true;
    }

    /**
     * A bounded quantity's lower bound is valid if the bounds are not being
     * used, i.e. if the quantity is "fixed", or if the lower bound is less than
     * or equal to both the upper bound and the value of the quantity.
     * Otherwise the quantity's lower bound is not valid.
     *
     * @return True if the bounded quantity's lower bound is valid.
     */
    public boolean isLowerBoundValid() {
        if (!isFixed()) {
            return (getLowerBound() <= getValue()) && (getLowerBound() <= getUpperBound());
        }
        return true;
    }

    /**
     * A bounded quantity's upper bound is valid if the bounds are not being
     * used, i.e. if the quantity is "fixed", or if the upper bound is greater
     * than or equal to both the lower bound and the value of the quantity.
     * Otherwise the quantity's upper bound is not valid.
     *
     * @return True if the bounded quantity's upper bound is valid.
     */
    public boolean isUpperBoundValid() {
        if (!isFixed()) {
            return (getUpperBound() >= getValue()) && (getUpperBound() >= getLowerBound());
        }
        return true;
    }

}
