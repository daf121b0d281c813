package valviza.gPROMS;

/**
 * Gives IModelSelector its operations plus the IModelElement and IModelElementDistribution types.
 */
public interface IModelSelector extends IModelSelectorOperations, valviza.gPROMS.IModelElement, valviza.gPROMS.IModelElementDistribution
{
} // interface IModelSelector
