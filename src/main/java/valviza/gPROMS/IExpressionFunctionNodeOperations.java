package valviza.gPROMS;

import valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind;

/**
* <code>IExpressionFunctionNodeOperations.java</code>
*
* <code>IExpressionFunctionNodeOperations</code> is the
* interface which provide methods to access the specific type of
* mathematical function represented by this node.
* 
*/
public interface IExpressionFunctionNodeOperations extends IExpressionOperatorNodeOperations
{

    /**
     * Returns the specific type of mathematical function represented
     * by this node.
     * 
     * @return <code>FunctionKind</code>
     * @see valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind
     */
    public FunctionKind GetFunctionKind();

}
