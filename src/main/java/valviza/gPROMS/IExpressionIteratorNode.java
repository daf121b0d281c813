/*
 * Joins the iterator node operations with the leaf node and IDL entity types.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IExpressionIteratorNode extends IExpressionIteratorNodeOperations,IExpressionLeafNode,IDLEntity
{
} // interface IExpressionIteratorNode
