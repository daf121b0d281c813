/*
 * Adds a single query for the entry's ISAdvanceKind to the inherited IISEntity operations.
 */
package valviza.gPROMS;

/**
 * Operations shared by the ADVANCE entries of an initialisation procedure.
 */
public interface IISAdvanceOperations extends valviza.gPROMS.IISEntityOperations
{
  valviza.gPROMS.IISAdvancePackage.ISAdvanceKind GetISAdvanceKind ();
} // interface IISAdvanceOperations
