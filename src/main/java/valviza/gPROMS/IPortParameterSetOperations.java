/*
 * Declares what can be asked of a port parameter set: its name and the names of its ports.
 */
package valviza.gPROMS;

/**
 * Operations of a named set of ports that share their parameters.
 */
public interface IPortParameterSetOperations
{
  String GetName ();

  String[] GetPortNames ();
} // interface IPortParameterSetOperations
