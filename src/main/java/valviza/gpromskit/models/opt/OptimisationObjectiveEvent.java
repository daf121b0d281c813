package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * An event that is used when the objective of the optimisation (maximise or minimise)
 * changes.
 */
public class OptimisationObjectiveEvent extends EventObject {

    /**
     * Both values are set only in the constructor; the event has no setters.
     */
    private boolean m_Maximise;
    private String m_Objective;
    
    
    /**
     * Constructor
     * 
     * @param source source entity
     * @param maximise true to maximise objective, false to minimise
     * @param objective name of objective
     */
    public OptimisationObjectiveEvent(Object source, boolean maximise, String objective) {
        // True means maximise, false means minimise.
        super(source);
        m_Maximise = maximise;
        m_Objective = objective;
    }

    /**
     * Is the objective being maximised?
     * 
     * @return true if being maximised.
     */
    public boolean isMaximised() {
        return m_Maximise;
    }
    
    /**
     * Get the name of the objective
     * 
     * @return objective name.
     */
    public String getObjective() {
        return m_Objective;
    }
    
}
// EOF
