/*
 * Adds no operations of its own; inherits IModelElementOperations only.
 */
package valviza.gPROMS;

public interface IModelEnumeratorOperations  extends valviza.gPROMS.IModelElementOperations
{
} // interface IModelEnumeratorOperations
