/*
 * Port operations: read-only access to the connection type entity name and the direction kind.
 */
package valviza.gPROMS;

public interface IModelPortOperations  extends valviza.gPROMS.IModelElementOperations, valviza.gPROMS.IModelElementDistributionOperations
{
  String GetConnectionTypeEntityName ();
  valviza.gPROMS.IModelPortPackage.PortDirectionKind GetPortDirectionKind ();
} // interface IModelPortOperations
