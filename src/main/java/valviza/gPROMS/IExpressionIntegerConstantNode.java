package valviza.gPROMS;

/**
* <code>IExpressionIntegerConstantNode.java</code>
*
* <code>IExpressionIntegerConstantNode</code> represents a
* integer constant.
* 
*/
public interface IExpressionIntegerConstantNode extends IExpressionIntegerConstantNodeOperations, IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
}
