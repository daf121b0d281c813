/*
 * Adds a boolean value getter and setter to the leaf node operations.
 */
package valviza.gPROMS;

public interface IExpressionLogicalConstantNodeOperations extends IExpressionLeafNodeOperations
{
	//methods
	boolean GetLogicalValue (  );
	void SetLogicalValue ( boolean value );

} // ~IExpressionLogicalConstantNodeOperations
