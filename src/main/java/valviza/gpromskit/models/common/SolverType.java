package valviza.gpromskit.models.common;

/**
 * Enumeration of GPROMS solver types.
 *
 */

public enum SolverType
{
    /**
     * fromInt maps by declaration order, so reordering or inserting constants changes which int
     * gives which type.
     */
    LA_SOLVER("LASolver", "MA48"),
    NLA_SOLVER("NLSolver", "BDNLSOL"),
    DAE_SOLVER("DASolver", "DASOLV"),
    PE_SOLVER("PESolver", "MAXLKHD"),
    DO_SOLVER("DOSolver", "CVP_SS"),
    ED_SOLVER("EDSolver", "EXPDES"),
    MILP_SOLVER("MILPSolver", "LPSOLVE"),
    MINLP_SOLVER("MINLPSolver", "NLPSQP"),
    IP_SOLVER("IPSolver", "IPHCDC");


    private final String m_Name;
    private final String m_DefaultSolver;


    SolverType(String name, String defSolver)
    {
        m_Name = name;
        m_DefaultSolver = defSolver;
    }


    public String getName()
    {
        return m_Name;
    }


    public String getDefaultSolver()
    {
        return m_DefaultSolver;
    }


    /**
     * Get the solver type from an int.
     *
     * @param value the integer corresponding to the required SolverType.
     * @return the requested SolverType
     * @throws IllegalArgumentException if the type does not exist
     */
    public static SolverType fromInt(int value)
    {
        // Accepts 0 up to the constant count minus one, currently 0 to 8; anything else throws.
        if((value >= 0) && (value < values().length))
        {
            return values()[value];
        }

        throw new IllegalArgumentException("Invalid solver value: " + value);
    }
}
