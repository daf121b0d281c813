package valviza.gpromskit.models.mv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;

import valviza.util.Debug;

/**
 * Abstract base class for measurement sampling models.
 *
 * <p>Concrete examples of the types that are allowed are:</p>
 *
 * <ul>
 *   <li>{@link EquiDistantSampling}</li>
 *   <li>{@link FixedPointSampling}</li>
 *   <li>{@link OptimisedSampling}</li>
 * </ul>
 */
public abstract class Sampling implements Cloneable {

    /**
     * Constants for the possible types of sampling model.
     */
    public static final int SLK_EQUIDISTANT  = 0;
    /**
     * The kind values index SAMPLING_STRINGS, so they must stay 0..3 and in the same order.
     */
    public static final int SLK_OPTIMISED    = 1;
    public static final int SLK_FIXED_POINT  = 2;
    public static final int SLK_UNSPECIFIED  = 3;

    public static final String SLKEYWORD_EQUIDISTANT = "EQUIDISTANT";
    public static final String SLKEYWORD_OPTIMISED   = "OPTIMISED";
    /**
     * The keywords differ from the type names below, e.g. FIXEDPOINT against Fixed.
     */
    public static final String SLKEYWORD_FIXED_POINT = "FIXEDPOINT";

    /**
     * Sampling type names.
     */
    public static final String SLTYPE_EQUIDISTANT = "Equidistant";
    public static final String SLTYPE_OPTIMISED   = "Optimised";
    public static final String SLTYPE_FIXED_POINT = "Fixed";

    public static final String UNSPECIFIED_STRING       = "<unspecified>";

    /**
     * Type names, indexed by sampling kind.
     */
    public static final String [] SAMPLING_STRINGS = {
            SLTYPE_EQUIDISTANT, SLTYPE_OPTIMISED, SLTYPE_FIXED_POINT,
            UNSPECIFIED_STRING };

    /**
     * Returns SLK_UNSPECIFIED on the base class, as the base class does not
     * itself represent a concrete type of sampling.
     *
     * @return SLK_UNSPECIFIED.
     *
     * @see #SLK_UNSPECIFIED
     */
    public int getSamplingKind() {
        return SLK_UNSPECIFIED;
    }

    /**
     * Returns the sampling type string.
     *
     * @return the string of the type, or UNSPECIFIED_STRING.
     */
    public String getType() {
        // A kind outside 0..3 throws ArrayIndexOutOfBoundsException.
        return SAMPLING_STRINGS[getSamplingKind()];
    }

    /**
     * Returns only the literal <code>UNSPECIFIED_STRING</code> on the base
     * class, as the base class does not itself represent a concrete type of
     * sampling.
     *
     * @return only the literal <code>UNSPECIFIED_STRING</code>.
     *
     * @see #UNSPECIFIED_STRING
     */
    @Override
    public String toString() {
        return UNSPECIFIED_STRING;
    }

    /**
     * Instances are equal when they have the same sampling kind; derived
     * classes override this as needed.
     *
     * @param other other instance to test for equality.
     * @return true if the sampling kinds match.
     *
     * @see #hashCode()
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Sampling))
            return false;

        Sampling sl = (Sampling) other;
        // Only the kind is compared here, so any two base instances are equal.
        return getSamplingKind() == sl.getSamplingKind();
    }

    /**
     * @return hash of the type of the sampling object.
     *
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        int result = 17;
        // For example, kind 1 gives 17*37 + 1 = 630.
        result = 37 * result + getSamplingKind();
        return result;
    }

    @Override
    public Sampling clone() {
        try {
            // Object.clone makes a shallow field copy; because the class is Cloneable, the catch
            // is unreachable.
            return (Sampling) super.clone();
        } catch (CloneNotSupportedException ex) { // should never happen
            throw new Error("Sampling clone");
        }
    }

    /**
     * Creates a sampling model of the given type.
     *
     * @param type sampling type string.
     * @param duration duration over which the points are placed.
     * @param numberOfPoints number of points, used when no cache is given.
     * @param cache existing points to use, or null.
     * @return the created object or null, if the sampling type name was invalid.
     */
    static Sampling createSampling(String type, double duration,
            int numberOfPoints, Collection<Double> cache) {
        if (SLTYPE_EQUIDISTANT.equals(type)) {
            // Equidistant sampling ignores duration; cached points win over numberOfPoints.
            return cache != null ? new EquiDistantSampling(cache) :
                                   new EquiDistantSampling(numberOfPoints);
        } else if (SLTYPE_OPTIMISED.equals(type)) {
            OptimisedSampling osl = new OptimisedSampling();
            osl.setPoints(duration, numberOfPoints, cache);
            return osl;
        } else if (SLTYPE_FIXED_POINT.equals(type)) {
            FixedPointSampling fsl = new FixedPointSampling();
            fsl.setPoints(duration, numberOfPoints, cache);
            return fsl;
        }
        return null;
    }

    /**
     * Converts to the given sampling type, with two points.
     *
     * @param type sampling type string.
     * @param duration duration over which the points are placed.
     * @return the created object or null, if the sampling type name was invalid.
     */
    Sampling toSampling(String type, double duration) {
        // The conversion always starts from two points and no cache.
        return createSampling(type, duration, 2, null);
    }

    /**
     * @return true
     */
    public boolean isValid() {
        return true;
    }

    public void writeText(Writer writer) {
        PrintWriter pw = new PrintWriter(writer);
        printText(pw);
        // Closing the PrintWriter also closes the given writer.
        pw.close();
    }

    protected final String getText(int bufferSize) {
        // bufferSize is only the initial capacity; longer text still fits.
        StringWriter sw = new StringWriter(bufferSize);
        writeText(sw);
        try {
            // Closing a StringWriter has no effect; its buffer is still readable afterwards.
            sw.close();
        }
        catch (IOException ex) {
            Debug.caught(ex);
        }
        return sw.toString();
    }

    /**
     * The base class prints nothing.
     */
    protected void printText(PrintWriter pw) {
        // template method
    }
}
