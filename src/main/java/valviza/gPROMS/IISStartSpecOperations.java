/*
 * Adds one query to IISEntityOperations, which returns the assignments as IISAlgElementary
 * objects.
 */
package valviza.gPROMS;

public interface IISStartSpecOperations  extends valviza.gPROMS.IISEntityOperations
{
  IISAlgElementary[] GetAssignments ();
} // interface IISStartSpecOperations
