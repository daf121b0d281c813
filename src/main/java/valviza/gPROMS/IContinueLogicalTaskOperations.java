package valviza.gPROMS;

/**
 * Operations interface for IContinueLogicalTask
 */
public interface IContinueLogicalTaskOperations extends IContinueForTaskOperations, IContinueUntilTaskOperations {
}
