package valviza.jni.jsolv;

/**
 * Base interface of the JSolv parameters that are returned to JSolv at the JNI boundary.
 */
public interface IRawParameter {

    /**
     * Returns the name of the parameter.
     *
     * @return parameter name
     */
    String getName();

    /**
     * Returns the description of the parameter.
     *
     * @return parameter description
     */
    String getDescription();

    /**
     * Returns the parameter dimensionality.
     *
     * @return parameter dimensionality
     */
    int[] getDimensionality();
}
