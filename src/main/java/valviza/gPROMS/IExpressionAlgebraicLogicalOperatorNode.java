/*
 * A CORBA reference type joining the operator-kind operations with the general operator-node type.
 */
package valviza.gPROMS;

public interface IExpressionAlgebraicLogicalOperatorNode
	extends
		IExpressionAlgebraicLogicalOperatorNodeOperations,
		IExpressionOperatorNode,
		org.omg.CORBA.portable.IDLEntity

{
}
