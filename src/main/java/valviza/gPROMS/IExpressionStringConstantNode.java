package valviza.gPROMS;

/**
 * Expression string constant node interface.
 */
public interface IExpressionStringConstantNode extends valviza.gPROMS.IExpressionStringConstantNodeOperations, valviza.gPROMS.IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionStringConstantNode
