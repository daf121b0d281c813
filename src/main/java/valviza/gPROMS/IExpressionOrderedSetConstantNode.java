package valviza.gPROMS;

/**
 * Expression ordered set constant node interface.
 */
public interface IExpressionOrderedSetConstantNode extends valviza.gPROMS.IExpressionOrderedSetConstantNodeOperations, valviza.gPROMS.IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionOrderedSetConstantNode
