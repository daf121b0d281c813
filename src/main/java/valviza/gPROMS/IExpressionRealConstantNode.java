package valviza.gPROMS;

/**
 * Expression real constant node interface.
 */
public interface IExpressionRealConstantNode extends valviza.gPROMS.IExpressionRealConstantNodeOperations, valviza.gPROMS.IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionRealConstantNode
