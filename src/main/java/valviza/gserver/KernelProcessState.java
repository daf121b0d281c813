/*
 * Lifecycle states of a kernel process, each holding its display name in m_Name. isActiveState and
 * isBusyState group the states for callers such as KernelManager's busy count.
 */
package valviza.gserver;

public enum KernelProcessState {

    /**
     * Process is not yet initialised
     */
    UNINITIALISED("UNINITIALISED"),

    /**
     * Process is idle
     */
    IDLE("IDLE"),

    /**
     * Process is busy
     */
    BUSY("BUSY"),

    /**
     * Process is executing
     */
    ACTIVE("ACTIVE"),

    /**
     * Process has been interrupted
     */
    INTERRUPTED("INTERRUPTED"),

    /**
     * Process has been stopped after an error
     */
    FAILED("FAILED"),

    /**
     * Process has been released
     */
    RELEASED("RELEASED"),

    /**
     * Process is shutting down either through a release, shutdown
     * or because it has crashed.
     */
    DYING("DYING"),

    /**
     * Process is no longer executing
     */
    DEAD("DEAD"),

    /**
     * Process has been interrupted whilst returning the results
     * to the client.
     */
    ACCEPT_RESULTS("ACCEPT_RESULTS");

    /**
     * Name of state
     */
    public final String m_Name;

    /**
     * Define kernel process state.
     * @param name name of process state.
     */
    private KernelProcessState(String name) {
        // Every constant passes its own identifier, so m_Name always equals name().
        m_Name = name;
    } // End Constructor

    /**
     * Convenience method for determining if the state supplied
     * is classed as an active one.
     * @param ks current kernel state to be tested.
     * @return state is active state.
     */
    public static boolean isActiveState(KernelProcessState ks) {
        // Only ACTIVE and ACCEPT_RESULTS count as active. Both also count as busy, so every active
        // state is a busy one.
        return (ks == ACTIVE) || (ks == ACCEPT_RESULTS);
    } // End Method isActiveState

    /**
     * Convenience method to help determine the busy state of the kernel.
     * @param ks current kernel state to be tested.
     * @return state is busy state.
     */
    public static boolean isBusyState(KernelProcessState ks) {
        // IDLE, UNINITIALISED, FAILED, RELEASED, DYING and DEAD are not busy. A null argument
        // matches nothing and returns false.
        return (ks == BUSY) || (ks == ACTIVE)
            || (ks == INTERRUPTED) || (ks == ACCEPT_RESULTS);
    } // End Method isBusyState
} // End Enumeration KernelProcessState
