package valviza.gPROMS;

/**
 * Operations of a process entity: a model entity that also carries execution options and
 * monitored variables.
 */
public interface IProcessEntityOperations extends valviza.gPROMS.IModelEntityOperations
{
  /**
   * Returns the execution option specification, or null when the process has none.
   */
  valviza.gPROMS.IExecutionOptionSpecification GetExecutionOptions ();

  /**
   * Creates the execution option specification of a process that has none.
   */
  valviza.gPROMS.IExecutionOptionSpecification SetNewExecutionOptionSpecification () throws valviza.gPROMS.ObjectAlreadyExistException;

  /**
   * Returns the names of the monitored variables.
   */
  String[] GetMonitoredVariables ();
} // interface IProcessEntityOperations
