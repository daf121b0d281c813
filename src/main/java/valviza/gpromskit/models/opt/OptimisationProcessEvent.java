package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * An event that is used when the underlying name of the optimisation process changes.
 */
public class OptimisationProcessEvent extends EventObject {

    private String m_ProcessName;
    
    /**
     * Constructor
     * 
     * @param source the source entity
     * @param name the name of the optimisation process.
     */
    public OptimisationProcessEvent(Object source, String name) {
        super(source);
        // The name is kept exactly as passed, with no null check, and getProcessName returns it
        // unchanged.
        m_ProcessName = name;
    }
    
    /**
     * Get the name of the process
     * 
     * @return name of the process
     */
    public String getProcessName() {
        return m_ProcessName;
    }

}// EOF
