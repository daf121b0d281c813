/*
 * Adds two read-only queries to the inherited IISEntity operations, for the step's
 * ISAlgorithmicKind and its ISElementaryAssignKind; neither has a setter here.
 */
package valviza.gPROMS;

/**
 * Operations shared by the elementary algorithmic steps of an initialisation procedure
 * (assignments, REPLACE and REVERT).
 */
public interface IISAlgElementaryOperations extends valviza.gPROMS.IISEntityOperations
{
  valviza.gPROMS.IISAlgElementaryPackage.ISAlgorithmicKind GetISAlgorithmicKind ();

  valviza.gPROMS.IISAlgElementaryPackage.ISElementaryAssignKind GetISElementaryAssignKind ();
} // interface IISAlgElementaryOperations
