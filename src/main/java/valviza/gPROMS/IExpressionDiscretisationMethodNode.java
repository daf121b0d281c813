/*
 * A CORBA reference type joining the discretisation-method operations with the leaf-node type.
 */
package valviza.gPROMS;

public interface IExpressionDiscretisationMethodNode
	extends
		IExpressionDiscretisationMethodNodeOperations,
		IExpressionLeafNode,
		org.omg.CORBA.portable.IDLEntity

{
}
