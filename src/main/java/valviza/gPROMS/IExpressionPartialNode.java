package valviza.gPROMS;

/**
 * Expression partial node interface.
 */
public interface IExpressionPartialNode extends valviza.gPROMS.IExpressionPartialNodeOperations, valviza.gPROMS.IExpressionOperatorNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionPartialNode
