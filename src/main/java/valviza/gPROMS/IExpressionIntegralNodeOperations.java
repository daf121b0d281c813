/*
 * Declares get and set access to an array of integral operators on top of the operator node
 * operations.
 */
package valviza.gPROMS;

public interface IExpressionIntegralNodeOperations extends IExpressionOperatorNodeOperations
{
	// Methods
	IIntegralOperator[]	GetIntegralOperators (	);
	void				SetIntegralOperators ( IIntegralOperator[] value );

  
} // ~IExpressionIntegralNodeOperations
