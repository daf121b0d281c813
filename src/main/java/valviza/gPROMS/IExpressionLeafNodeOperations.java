/*
 * Adds a query for the leaf node's ExpressionLeafNodeKind to the expression operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind;

public interface IExpressionLeafNodeOperations extends IExpressionOperations
{
	// Methods
	ExpressionLeafNodeKind GetExpressionLeafNodeKind (  );
  

}
