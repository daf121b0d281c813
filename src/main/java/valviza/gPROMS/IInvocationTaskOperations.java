/*
 * Adds to scheduled tasks a task entity name, its named arguments and a yielding flag, each with a
 * getter and a setter.
 */
package valviza.gPROMS;

public interface IInvocationTaskOperations extends IScheduledTaskOperations {
    String GetTaskEntityName();
    void SetTaskEntityName(String taskEntityName) throws InvalidObjectNameException;
    INamedTaskArgument[] GetTaskArguments();
    void SetTaskArguments(INamedTaskArgument[] taskArguments);
    boolean IsYielding();
    void SetYielding(boolean yielding);
}
