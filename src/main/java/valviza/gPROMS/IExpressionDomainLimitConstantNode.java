/*
 * A CORBA reference type joining the domain-limit-constant operations with the leaf-node type.
 */
package valviza.gPROMS;

public interface IExpressionDomainLimitConstantNode
	extends
		IExpressionDomainLimitConstantNodeOperations,
		IExpressionLeafNode,
		org.omg.CORBA.portable.IDLEntity

{
}
