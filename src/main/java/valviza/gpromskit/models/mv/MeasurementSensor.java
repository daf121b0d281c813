/*
 * Models a measured variable: a name plus an optional variance model, a minimum spacing and
 * earliest time for measurements, and an optional sampling of measurement times. Instances are
 * built directly, copied with clones of the model and sampling, parsed from text through the
 * generated lexer and parser in valueOf, or filled from the gPROMS variance and sampling-point
 * unions by the two convertFrom methods. printText writes the sensor back out as keyword lines,
 * and its extended form adds the timing and sampling sections. Equality and hashing cover the
 * timing values, the sampling and the inherited part but leave the variance model out.
 */
package valviza.gpromskit.models.mv;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;

import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.SamplingPointKind;
import valviza.gPROMS.SamplingPoints;
import valviza.gPROMS.VarianceModelKind;
import valviza.gpromskit.models.mv.parser.GmvBaseLexer;
import valviza.gpromskit.models.mv.parser.GmvBaseParser;
import valviza.util.Debug;
import valviza.util.HashUtils;

/**
 * Represents a measurement sensor variable in a variance model.
 */
public class MeasurementSensor extends Variable {

    /**
     * A shared instance standing for an unspecified sensor, returned by
     * {@link #valueOf(String)} for null or blank input.
     */
    public static final MeasurementSensor UNSPECIFIED =
            new MeasurementSensor();

    /**
     * Null means no variance model; together with an empty name it makes the sensor print as the
     * unspecified placeholder.
     */
    private VarianceModel m_VarianceModel = null;

    /**
     * Zero by default; printText omits it while it stays zero, and its setter rejects negative
     * input.
     */
    private double m_MinTimeBetweenMeasurements;

    /**
     * Zero by default; printText omits it while it stays zero, and its setter rejects negative
     * input.
     */
    private double m_EarliestMeasurementTime;

    /**
     * Null until set; in extended text the MEASUREMENT_TIMES keyword is then printed with nothing
     * after it.
     */
    private Sampling m_Sampling;

    public MeasurementSensor() {
        this("");
    }

    public MeasurementSensor(String name) {
        this(name, null);
    }

    /**
     * The variance model is stored as given, without the isValid check that
     * setVarianceModelIfValid applies.
     */
    public MeasurementSensor(String name, VarianceModel vm) {
        super(name);
        m_MinTimeBetweenMeasurements = 0.0;
        m_EarliestMeasurementTime = 0.0;
        m_Sampling = null;
        m_VarianceModel = vm;
    }

    public MeasurementSensor(MeasurementSensor other) {
        // Starts from the name only, so the variance model stays null unless the clone below
        // replaces it.
        this(other.getName());

        /* Variance model and sampling are copied, not shared. */
        VarianceModel ov = other.getVarianceModel();
        if (ov != null)
            m_VarianceModel = ov.clone();

        m_MinTimeBetweenMeasurements = other.getMinTimeBetweenMeasurements();
        m_EarliestMeasurementTime = other.getEarliestMeasurementTime();

        Sampling os = other.getSampling();
        if (os != null)
            m_Sampling = os.clone();
    }

    public final VarianceModel getVarianceModel() {
        return m_VarianceModel;
    }

    /**
     * @return true if the sensor was able to be set to the given value,
     *         false if the value is invalid and could not be set onto the
     *         Sensor.
     */
    public final boolean setVarianceModelIfValid(VarianceModel vm) {
        // A null model is accepted and clears the field; only a non-null model failing isValid is
        // rejected, and the old model then stays in place.
        if (vm != null && !vm.isValid())
            return false;

        m_VarianceModel = vm;
        return true;
    }

    public final double getMinTimeBetweenMeasurements() {
        return m_MinTimeBetweenMeasurements;
    }

    /**
     * Negative values are ignored.
     */
    public final void setMinTimeBetweenMeasurements(double d) {
        // The comparison is false for NaN as well as for negatives, so both leave the old value
        // unchanged.
        if (d >= 0.0) {
            m_MinTimeBetweenMeasurements = d;
        }
    }

    public final double getEarliestMeasurementTime() {
        return m_EarliestMeasurementTime;
    }

    /**
     * Negative values are ignored.
     */
    public final void setEarliestMeasurementTime(double d) {
        // As with the minimum spacing, NaN and negative input leave the stored value unchanged.
        if (d >= 0.0) {
            m_EarliestMeasurementTime = d;
        }
    }

    public final Sampling getSampling() {
        return m_Sampling;
    }

    public final void setSampling(Sampling sl) {
        if (m_Sampling != sl) {
            m_Sampling = sl;
        }
    }

    @Override
    public String toString() {
        // Flattens the multi-line sensor text onto one line by turning each newline into a space.
        return getText(256).replaceAll("\\n", " ");
    }

    @Override
    protected final void printText(PrintWriter pw) {
        // The overridden text form is always the extended one.
        printText(pw, true);
    }

    final void printText(PrintWriter pw, boolean extended) {
        if (getName().isEmpty() && m_VarianceModel == null) {
            /* nothing specified: print only the placeholder */
            pw.print("<unspecified>");
            // Clearing the flag also drops the timing and sampling sections, so an unspecified
            // sensor prints as the bare placeholder.
            extended = false;
        } else {
            pw.println("SENSOR");
            if (!getName().isEmpty())
                pw.println(getName());
            if (m_VarianceModel != null) {
                m_VarianceModel.printText(pw, extended);
                pw.println();
            }
        }
        if (extended) {
            // Zero is the default, so an unset value produces no keyword line.
            if (m_MinTimeBetweenMeasurements != 0.0) {
                pw.println("MINIMUM_TIME_BETWEEN_MEASUREMENTS");
                pw.println(m_MinTimeBetweenMeasurements);
            }
            if (m_EarliestMeasurementTime != 0.0) {
                pw.println("EARLIEST_MEASUREMENT_TIME");
                pw.println(m_EarliestMeasurementTime);
            }
            // Printed whenever extended output is on, even when no sampling follows it.
            pw.println("MEASUREMENT_TIMES");
            if (m_Sampling != null)
                m_Sampling.printText(pw);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MeasurementSensor))
            return false;

        MeasurementSensor ms = (MeasurementSensor) other;
        // The inherited comparison comes first; the field checks below run only when it succeeds.
        boolean flag = super.equals(other);

        if (flag) {
            // Timing values must match exactly; after that, a null sampling equals only another
            // null sampling.
            flag = m_MinTimeBetweenMeasurements ==
                   ms.getMinTimeBetweenMeasurements() &&
                   m_EarliestMeasurementTime ==
                   ms.getEarliestMeasurementTime();

            /* Variance model is ignored. */

            if (flag)
                flag = m_Sampling == null ? ms.getSampling() == null
                        : m_Sampling.equals(ms.getSampling());
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Uses the same fields that equals compares, with the variance model likewise left out.
        return HashUtils.hash(new Object[]{m_MinTimeBetweenMeasurements,
                m_EarliestMeasurementTime, m_Sampling == null
                ? 0 : m_Sampling.hashCode(), super.hashCode()});
    }

    public int compareTo(MeasurementSensor sensor) {
        return super.compareTo(sensor);
    }

    public static VarianceModel convertFrom(
            valviza.gPROMS.VarianceModel variance) {
        if (variance == null)
            return null;

        VarianceModel model = null;

        // Each variance kind maps to one local model class, with every bounded parameter copied as
        // value, lower bound, upper bound and fixed flag; a kind not listed leaves the model null.
        switch (variance.discriminator().value()) {
        case VarianceModelKind._VMK_CONSTANT_VARIANCE: {
            ConstantVarianceModel cvm = new ConstantVarianceModel();
            BoundedQuantity omega = variance.ConstantOmega();
            cvm.setOmega(omega.m_Value, omega.m_LowerBound, omega.m_UpperBound);
            cvm.setOmegaFixed(omega.m_Fixed);
            model = cvm;
        } break;
        case VarianceModelKind._VMK_CONSTANT_RELATIVE_VARIANCE: {
            ConstantRelativeVarianceModel crvm =
                    new ConstantRelativeVarianceModel();
            BoundedQuantity omega = variance.ConstantRelativeOmega();
            crvm.setOmega(omega.m_Value, omega.m_LowerBound,
                    omega.m_UpperBound);
            crvm.setOmegaFixed(omega.m_Fixed);
            model = crvm;
        } break;
        case VarianceModelKind._VMK_HETEROSCEDASTIC: {
            HeteroscedasticModel hm = new HeteroscedasticModel();
            BoundedQuantity omega;
            BoundedQuantity gamma;

            omega = variance.Heteroscedastic().m_Omega;
            gamma = variance.Heteroscedastic().m_Gamma;
            hm.setOmega(omega.m_Value, omega.m_LowerBound,
                    omega.m_UpperBound);
            hm.setOmegaFixed(omega.m_Fixed);
            /* clamp the gamma bounds to [0,1] */
            hm.setGamma(gamma.m_Value,
                    Math.max(gamma.m_LowerBound, 0.0),
                    Math.min(gamma.m_UpperBound, 1.0));
            // Only the gamma bounds were clamped, not its value, so bounds of -0.5 and 2.0 became
            // 0.0 and 1.0.
            hm.setGammaFixed(gamma.m_Fixed);
            model = hm;
        } break;
        case VarianceModelKind._VMK_LINEAR: {
            LinearVarianceModel lvm = new LinearVarianceModel();
            // Alpha and beta are copied with their own bounds and fixed flags; no clamping applies
            // to the linear model.
            BoundedQuantity ratio =
                    variance.LinearVariance().m_Alpha;
            BoundedQuantity bias =
                    variance.LinearVariance().m_Beta;
            lvm.setAlpha(ratio.m_Value, ratio.m_LowerBound,
                    ratio.m_UpperBound);
            lvm.setAlphaFixed(ratio.m_Fixed);
            lvm.setBeta(bias.m_Value, bias.m_LowerBound,
                    bias.m_UpperBound);
            lvm.setBetaFixed(bias.m_Fixed);
            model = lvm;
        } break;
        }

        return model;
    }

    public static Sampling convertFrom(
            SamplingPoints samplingPoints) {
        Sampling sl = null;

        if (samplingPoints == null)
            return sl;

        // Each sampling-point kind selects the matching local sampling class, fed with that kind's
        // payload; an unlisted kind returns null.
        switch (samplingPoints.discriminator().value()) {
        case SamplingPointKind._SLK_EQUIDISTANT:
            sl = new EquiDistantSampling(samplingPoints.NumberOfPoints());
            break;

        case SamplingPointKind._SLK_OPTIMISED:
            sl = new OptimisedSampling(samplingPoints.OptimisedPoints());
            break;

        case SamplingPointKind._SLK_FIXED_POINT:
            sl = new FixedPointSampling(samplingPoints.FixedPoints());
            break;
        }

        return sl;
    }

    /**
     * Parses a sensor from text; returns {@link #UNSPECIFIED} for null or
     * blank input and null if the text cannot be parsed.
     */
    public static MeasurementSensor valueOf(String input) {
        String txt;

        if (input != null && !"".equals(txt = input.trim())) {
            // Text wrapped in angle brackets, such as the printed placeholder, is not parsed, and
            // the method returns null.
            if (!txt.matches("<.*>")) {
                BufferedReader br = null;

                try {
                    br = new BufferedReader(new StringReader(txt));
                    GmvBaseParser p =
                            new GmvBaseParser(new GmvBaseLexer(br));

                    try {
                        // The parser's result is returned directly; a syntax error is swallowed,
                        // so control falls through to the null return.
                        return p.measurementSensor();
                    } catch (Exception ex) { /* syntax error */ }
                    finally {
                        // Runs on success and on failure alike, so the reader is closed before
                        // leaving.
                        br.close();
                    }
                } catch (Exception ex) {
                    // Failures outside the parse itself, including from close, are logged and also
                    // end in null.
                    Debug.caught(ex);
                }
            }
        } else {
            // Null, empty or whitespace-only input maps to the shared placeholder instance, not to
            // a new sensor.
            return UNSPECIFIED;
        }

        return null;
    }
}
