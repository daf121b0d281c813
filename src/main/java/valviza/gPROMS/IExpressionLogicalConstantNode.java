/*
 * Joins the logical constant node operations with the leaf node and IDL entity types.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IExpressionLogicalConstantNode extends IExpressionLogicalConstantNodeOperations,IExpressionLeafNode,IDLEntity
{
} // interface IExpressionLogicalConstantNode
