package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelVariable"
 */

public interface IModelVariable
	extends IModelVariableOperations, IModelElement, IModelElementDistribution
{
} // interface IModelVariable
