package valviza.gPROMS;

/**
* <code>IExpressionForeignObjectMethodNode.java</code>
*
* <code>IExpressionForeignObjectMethodNode</code> represents
* calls to a specific method of either a global object, or an
* object running in a different thread.
*
*/
public interface IExpressionForeignObjectMethodNode extends IExpressionForeignObjectMethodNodeOperations , IExpressionOperatorNode , org.omg.CORBA.portable.IDLEntity
{
}
