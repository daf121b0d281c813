/*
 * Gives IModelParameter its operations plus the IModelElement and IModelElementDistribution types.
 */
package valviza.gPROMS;

public interface IModelParameter extends IModelParameterOperations, valviza.gPROMS.IModelElement, valviza.gPROMS.IModelElementDistribution
{
} // interface IModelParameter
