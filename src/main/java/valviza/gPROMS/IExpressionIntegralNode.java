/*
 * Combines the integral node operations with the operator node and IDL entity types.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IExpressionIntegralNode extends IExpressionIntegralNodeOperations,IExpressionOperatorNode,IDLEntity
{
} // interface IExpressionIntegralNode
