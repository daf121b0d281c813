package valviza.jni.jsolv;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Models a raw JSolv solver configuration as it is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters of the
 * constructor are immutable and avoid escaping references to this during its execution.
 */
@Immutable
public final class RawSolverConfiguration {

    /**
     * The type of the solver.
     */
    private final int                           m_SolverType;

    /**
     * The collection of parameters of the solver.
     */
    private final IRawParameter[]               m_Parameters;


    /**
     * Creates a new instance of RawSolverConfiguration.
     *
     * @param solverType    the solver type
     * @param parameters    the parameters
     */
    public RawSolverConfiguration(final int                     solverType,
                                  final IRawParameter[]         parameters) {
        m_SolverType  = solverType;
        // This is a shallow copy: the array belongs to this object, but the IRawParameter elements
        // are shared with the caller. A null array throws NullPointerException; null elements are
        // kept.
        m_Parameters  = Arrays.copyOf(parameters, parameters.length);
    }

    //==================================================================================================================
    // Public Properties

    public int getSolverType() {
        return m_SolverType;
    }

    public IRawParameter[] getParameters() {
        // A new array is returned on each call, so replacing an entry in it does not change this
        // configuration.
        return Arrays.copyOf(m_Parameters, m_Parameters.length);
    }
}
