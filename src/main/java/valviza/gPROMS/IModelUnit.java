/*
 * Gives IModelUnit its operations plus the IModelElement and IModelElementDistribution types.
 */
package valviza.gPROMS;

public interface IModelUnit extends IModelUnitOperations, valviza.gPROMS.IModelElement, valviza.gPROMS.IModelElementDistribution
{
} // interface IModelUnit
