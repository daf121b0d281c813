/*
 * Extends element operations with a single query for whether the stream is aliased.
 */
package valviza.gPROMS;

public interface IModelStreamOperations  extends valviza.gPROMS.IModelElementOperations
{
  boolean IsAliased ();
} // interface IModelStreamOperations
