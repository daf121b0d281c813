/*
 * Adds reading and setting of the operator kind, an AlgebraicLogicalOperatorKind value, to the
 * inherited operator-node operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;

public interface IExpressionAlgebraicLogicalOperatorNodeOperations
	extends
		IExpressionOperatorNodeOperations
{
	AlgebraicLogicalOperatorKind GetOperatorKind();

	void SetOperatorKind(AlgebraicLogicalOperatorKind kind);

}
