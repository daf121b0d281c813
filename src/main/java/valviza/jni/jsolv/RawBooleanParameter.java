package valviza.jni.jsolv;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Models a JSolv parameter of Boolean type that is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters are valid and
 * don't change during the execution of the constructor.
 */
@Immutable
public final class RawBooleanParameter extends AbstractRawParameter {

    /**
     * The default value for the parameter.
     */
    private final boolean[]          m_DefaultValue;


    /**
     * Creates a new instance of RawBooleanParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     * @param defaultValue      parameter default value
     */
    public RawBooleanParameter(final String      name,
                               final String      description,
                               final int[]       dimensionality,
                               final boolean[]   defaultValue
    ) {
        super(name, description, dimensionality);

        // The array is copied so the caller keeps no handle on the stored values. A null
        // defaultValue throws NullPointerException. Its length is not checked against the
        // dimensionality.
        m_DefaultValue = Arrays.copyOf(defaultValue, defaultValue.length);
    }

    //==================================================================================================================
    // Public Properties

    public boolean[] getDefaultValue() {
        // A new copy on every call keeps the instance immutable even though the field is an array.
        return Arrays.copyOf(m_DefaultValue, m_DefaultValue.length);
    }
}
