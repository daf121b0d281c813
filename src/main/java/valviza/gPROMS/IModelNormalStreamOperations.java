/*
 * Adds access to a stream's path names and its stream type entity name to the stream and
 * distribution operations.
 */
package valviza.gPROMS;

public interface IModelNormalStreamOperations  extends valviza.gPROMS.IModelStreamOperations, valviza.gPROMS.IModelElementDistributionOperations
{
  valviza.gPROMS.SPathElement[][] GetPathNames ();
  void SetPathNames (valviza.gPROMS.SPathElement[][] newValue);
  String GetStreamTypeEntityName ();
  /**
   * Throws InvalidObjectNameException when the new name is rejected.
   */
  void SetStreamTypeEntityName (String newValue) throws valviza.gPROMS.InvalidObjectNameException;
} // interface IModelNormalStreamOperations
