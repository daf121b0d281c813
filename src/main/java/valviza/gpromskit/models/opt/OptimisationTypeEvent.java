package valviza.gpromskit.models.opt;

import java.util.EventObject;

import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;

/**
 * An event that is used when the optimisation type changes.
 */
public class OptimisationTypeEvent extends EventObject {

    private OptimisationType m_OptimisationType;
    private ContinuousTuple m_Horizon;
    
    
    /**
     * Constructor
     * 
     * @param source the entity that has been modified
     * @param type the optimisation type
     * @param horizon the horizon, if the type is Dynamic.
     */
    public OptimisationTypeEvent(Object source, 
                                 OptimisationType type, 
                                 ContinuousTuple horizon) {
        // The constructor does not check that the type and horizon agree. The is* queries below
        // test both.
        super(source);
        m_OptimisationType = type;
        m_Horizon = horizon;
    }

    /**
     * Is the optimisation dynamic?
     * 
     * @return true if dynamic
     */
    public boolean isDynamic() {
        // The type alone is not enough. OT_DYNAMIC with a null horizon answers false here and to
        // the other two queries as well.
        return m_OptimisationType == OptimisationType.OT_DYNAMIC
               && m_Horizon != null;
    }
    
    /**
     * Is the optimisation steady state?
     * 
     * @return true if steady state.
     */
    public boolean isSteadyState() {
        // A steady-state event must carry no horizon.
        return m_OptimisationType == OptimisationType.OT_STEADYSTATE
               && m_Horizon == null;
    }
    
    /**
     * Is the optimisation a point optimisation?
     * 
     * @return true if a point optimisation.
     */
    public boolean isPoint() {
        return m_OptimisationType == OptimisationType.OT_POINT
               && m_Horizon == null;
    }
    
    /**
     * Get the horizon tuple
     * 
     * @return horizon if dynamic, otherwise null
     */
    public ContinuousTuple getHorizon() {
        return m_Horizon;
    }
}
// EOF
