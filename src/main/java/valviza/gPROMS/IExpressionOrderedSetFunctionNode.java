package valviza.gPROMS;

/**
 * Expression ordered set function node interface.
 */
public interface IExpressionOrderedSetFunctionNode extends valviza.gPROMS.IExpressionOrderedSetFunctionNodeOperations, valviza.gPROMS.IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionOrderedSetFunctionNode
