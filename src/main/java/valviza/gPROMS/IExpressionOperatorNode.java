/*
 * Joins the operator node operations with the IExpression and IDL entity types.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IExpressionOperatorNode extends IExpressionOperatorNodeOperations,IExpression,IDLEntity
{
} // interface IExpressionOperatorNode
