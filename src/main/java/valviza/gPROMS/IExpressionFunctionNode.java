package valviza.gPROMS;

/**
* <code>IExpressionFunctionNode.java</code>
*
* <code>IExpressionFunctionNode</code> represents a mathematical
* function, with the function and number of arguments being
* specified in the <code>FunctionKind</code> enumeration.
* 
*/
public interface IExpressionFunctionNode extends IExpressionFunctionNodeOperations, IExpressionOperatorNode, org.omg.CORBA.portable.IDLEntity
{
}
