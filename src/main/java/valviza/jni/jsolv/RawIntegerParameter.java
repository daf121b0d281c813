package valviza.jni.jsolv;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Models a JSolv parameter of Integer type that is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters are valid and
 * don't change during the execution of the constructor.
 */
@Immutable
public final class RawIntegerParameter extends AbstractRawParameter {

    /**
     * The default value for the parameter.
     */
    private final int[]             m_DefaultValue;

    /**
     * The lower bound for the parameter.
     */
    private final int[]             m_LowerBound;

    /**
     * The upper bound for the parameter.
     */
    private final int[]             m_UpperBound;


    /**
     * Creates a new instance of RawIntegerParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     * @param defaultValue      parameter default value
     * @param lowerBound        parameter lower bound
     * @param upperBound        parameter upper bound
     */
    public RawIntegerParameter(final String      name,
                               final String      description,
                               final int[]       dimensionality,
                               final int[]       defaultValue,
                               final int[]       lowerBound,
                               final int[]       upperBound
    ) {
        super(name, description, dimensionality);

        // Each array is copied so the instance owns its state, and any null array throws
        // NullPointerException. Nothing checks that lowerBound <= defaultValue <= upperBound, or
        // that the three lengths agree with each other or with the dimensionality.
        m_DefaultValue  = Arrays.copyOf(defaultValue, defaultValue.length);
        m_LowerBound    = Arrays.copyOf(lowerBound, lowerBound.length);
        m_UpperBound    = Arrays.copyOf(upperBound, upperBound.length);
    }

    //==================================================================================================================
    // Public Properties

    public int[] getDefaultValue() {
        // The getters return copies; for example, setting getLowerBound()[0] = 5 leaves the stored
        // bound unchanged for the next caller.
        return Arrays.copyOf(m_DefaultValue, m_DefaultValue.length);
    }

    public int[] getLowerBound() {
        return Arrays.copyOf(m_LowerBound, m_LowerBound.length);
    }

    public int[] getUpperBound() {
        return Arrays.copyOf(m_UpperBound, m_UpperBound.length);
    }
}
