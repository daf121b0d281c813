package valviza.gpromskit.models;

/**
 * This interface is to be extended by all entity classes that implement
 * activities. It provides methods for resolving the active process, and
 * finding the default monitoring variables.
 */
public interface ActivityEntity extends MajorEntity {

    /**
     * The type of activity this entity implements.
     */
    public ActivityType getActivityType();

    /**
     * Convenience method to get the active process for this activity.
     *
     * @return the process referred to by the experiments in this activity.
     */
    public ProcessEntity getProcessForActivity();

    /**
     * The process is passed in, so the caller decides which process the defaults come from.
     */
    public String[] getDefaultMonitorVariables(ProcessEntity process);
    
}
