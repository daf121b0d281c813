package valviza.jni.jsolv;

import javax.annotation.concurrent.Immutable;

/**
 * Models a JSolv parameter of SolverInterface type that is returned to JSolv at the JNI boundary.
 *
 * The use of final fields guarantees that instances are free of data races provided that all parameters are valid and
 * don't change during the execution of the constructor.
 */
@Immutable
public final class RawSolverInterfaceParameter extends AbstractRawParameter {

    /**
     * The possible solver types that can be used in this parameter.
     */
    private final int               m_SolverType;

    /**
     * The default solver name, if any. May be null.
     */
    private final String            m_DefaultName;


    /**
     * Creates a new instance of RawSolverInterfaceParameter.
     *
     * @param name              parameter name
     * @param description       parameter description
     * @param dimensionality    parameter dimensionality
     * @param solverType        parameter possible solver types
     * @param defaultName       parameter default name
     */
    public RawSolverInterfaceParameter(final String      name,
                                       final String      description,
                                       final int[]       dimensionality,
                                       final int         solverType,
                                       final String      defaultName
    ) {
        // Only the dimensionality needs copying, and the superclass does that. The solver type is
        // a single int and the name a String, both unchangeable, so they are stored directly.
        super(name, description, dimensionality);

        m_SolverType    = solverType;
        // This is stored without a null check, and getDefaultName returns null unchanged. Callers
        // must handle a parameter that has no default solver.
        m_DefaultName   = defaultName;
    }

    //==================================================================================================================
    // Public Properties

    public int getSolverType() {
        return m_SolverType;
    }

    public String getDefaultName() {
        return m_DefaultName;
    }
}
