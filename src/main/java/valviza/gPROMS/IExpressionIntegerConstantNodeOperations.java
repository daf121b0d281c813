/*
 * Adds an integer value getter and setter to the leaf node operations.
 */
package valviza.gPROMS;

public interface IExpressionIntegerConstantNodeOperations extends IExpressionLeafNodeOperations
{
	//methods
	int GetIntegerValue (  );
	void SetIntegerValue ( int value );
  

}
