/*
 * Joins the leaf node operations with the IExpression and IDL entity types.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IExpressionLeafNode extends IExpressionLeafNodeOperations,IExpression,IDLEntity
{
} // interface IExpressionLeafNode
