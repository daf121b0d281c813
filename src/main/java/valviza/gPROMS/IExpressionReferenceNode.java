package valviza.gPROMS;

/**
 * Expression reference node interface.
 */
public interface IExpressionReferenceNode extends valviza.gPROMS.IExpressionReferenceNodeOperations, valviza.gPROMS.IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
} // interface IExpressionReferenceNode
