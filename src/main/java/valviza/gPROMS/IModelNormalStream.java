/*
 * Combines normal stream operations with the IModelStream and IModelElementDistribution types.
 */
package valviza.gPROMS;

public interface IModelNormalStream extends IModelNormalStreamOperations, valviza.gPROMS.IModelStream, valviza.gPROMS.IModelElementDistribution
{
} // interface IModelNormalStream
