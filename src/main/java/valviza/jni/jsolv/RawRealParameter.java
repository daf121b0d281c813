package valviza.jni.jsolv;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Models a JSolv parameter of Real type that is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters are valid and
 * don't change during the execution of the constructor.
 */
@Immutable
public final class RawRealParameter extends AbstractRawParameter {

    /**
     * The default value for the parameter.
     */
    private final double[]          m_DefaultValue;

    /**
     * The lower bound for the parameter.
     */
    private final double[]          m_LowerBound;

    /**
     * The upper bound for the parameter.
     */
    private final double[]          m_UpperBound;


    /**
     * Creates a new instance of RawRealParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     * @param defaultValue      parameter default value
     * @param lowerBound        parameter lower bound
     * @param upperBound        parameter upper bound
     */
    public RawRealParameter(final String name,
                            final String description,
                            final int[] dimensionality,
                            final double[] defaultValue,
                            final double[] lowerBound,
                            final double[] upperBound
    ) {
        super(name, description, dimensionality);

        // Each array is copied so the instance owns its state, and any null array throws
        // NullPointerException. Values pass through unchecked: NaN, infinities and a lower bound
        // above the upper bound are all kept as given.
        m_DefaultValue  = Arrays.copyOf(defaultValue, defaultValue.length);
        m_LowerBound    = Arrays.copyOf(lowerBound, lowerBound.length);
        m_UpperBound    = Arrays.copyOf(upperBound, upperBound.length);
    }

    //==================================================================================================================
    // Public Properties

    public double[] getDefaultValue() {
        // The getters return copies, so writing into a returned array, for example
        // getUpperBound()[0] = 0.0, never alters this parameter.
        return Arrays.copyOf(m_DefaultValue, m_DefaultValue.length);
    }

    public double[] getLowerBound() {
        return Arrays.copyOf(m_LowerBound, m_LowerBound.length);
    }

    public double[] getUpperBound() {
        return Arrays.copyOf(m_UpperBound, m_UpperBound.length);
    }
}
