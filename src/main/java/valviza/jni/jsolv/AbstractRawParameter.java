package valviza.jni.jsolv;

import java.util.Arrays;

/**
 * Base class for JSolv parameters that are returned to JSolv at the JNI boundary.
 */
abstract class AbstractRawParameter implements IRawParameter {

    /**
     * The parameter name.
     */
    private final String                    m_Name;

    /**
     * The parameter description.
     */
    private final String                    m_Description;

    /**
     * The parameter dimensionality.
     */
    private final int[]                     m_Dimensionality;

    /**
     * Creates a new instance of AbstractRawParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     */
    public AbstractRawParameter(final String name, final String description, final int[] dimensionality) {
        m_Name          = name;
        m_Description   = description;
        // The array is copied so later changes to the caller's array do not reach this object. A
        // null dimensionality throws NullPointerException here. Name and description are stored as
        // given, including null.
        m_Dimensionality = Arrays.copyOf(dimensionality, dimensionality.length);
    }

    //==================================================================================================================
    // IRawParameter Implementation

    /**
     * Returns the name of the parameter.
     *
     * @return parameter name
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Returns the description of the parameter.
     *
     * @return parameter description
     */
    public String getDescription() {
        return m_Description;
    }

    /**
     * Returns the parameter dimensionality.
     *
     * @return parameter dimensionality
     */
    public int[] getDimensionality() {
        // A fresh copy is returned on each call, so a caller writing into the result leaves the
        // stored dimensionality unchanged.
        return Arrays.copyOf(m_Dimensionality, m_Dimensionality.length);
    }
}
