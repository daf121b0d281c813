package valviza.jni.jsolv;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Models a JSolv parameter of enumerated String type that is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters are valid and
 * don't change during the execution of the constructor.
 */
@Immutable
public final class RawEnumeratedStringParameter extends AbstractRawParameter {

    /**
     * The default value for the parameter.
     */
    private final String[]          m_DefaultValue;

    /**
     * The possible values for the parameter.
     */
    private final String[]          m_PossibleValues;


    /**
     * Creates a new instance of RawEnumeratedStringParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     * @param defaultValue      parameter default value
     * @param possibleValues    parameter possible values
     */
    public RawEnumeratedStringParameter(final String        name,
                                        final String        description,
                                        final int[]         dimensionality,
                                        final String[]      defaultValue,
                                        final String[]      possibleValues
    ) {
        super(name, description, dimensionality);

        // Both arrays are copied shallowly; the String elements are shared, and strings cannot
        // change. A null array throws NullPointerException. Defaults are not checked against
        // possibleValues, and duplicates are kept.
        m_DefaultValue      = Arrays.copyOf(defaultValue, defaultValue.length);
        m_PossibleValues    = Arrays.copyOf(possibleValues, possibleValues.length);
    }

    //==================================================================================================================
    // Public Properties

    public String[] getDefaultValue() {
        return Arrays.copyOf(m_DefaultValue, m_DefaultValue.length);
    }

    public String[] getPossibleValues() {
        // Each call returns a new array, so a caller editing it never changes the stored possible
        // values.
        return Arrays.copyOf(m_PossibleValues, m_PossibleValues.length);
    }
}
