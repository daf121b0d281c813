/*
 * Gives IModelPort its operations plus the IModelElement and IModelElementDistribution types.
 */
package valviza.gPROMS;

public interface IModelPort extends IModelPortOperations, valviza.gPROMS.IModelElement, valviza.gPROMS.IModelElementDistribution
{
} // interface IModelPort
