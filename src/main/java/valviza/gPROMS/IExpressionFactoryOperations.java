package valviza.gPROMS;

import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;
import valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind;
import valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsException;
import valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind;
import valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind;
import valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind;

/**
* <code>IExpressionFactoryOperations.java</code>
*
* <code>IExpressionFactoryOperations</code> defines the expression factory operations.
* <p>
* The expression interfaces represent an expression
* data source for manipulating gPROMS expressions.
* <p>
* An expression is represented as a tree of expression
* nodes. These trees are created by calling the
* 'Create...Node' methods on the expression factory,
* which returns an individual node. Then, the appropriate
* properties of that node are set by calling the 'Set...' methods,
* and the remaining nodes of the tree are created until the thread is complete.
* </p>
*
*/
public interface IExpressionFactoryOperations
{

    /**
     * Checks the validity of an object reference object.
     * <p>
     * Throws an InvalidObjectNameException It the element is not valid
     * </p>
     *
     * @param element
     *          object reference element to be checked
     * @throws InvalidObjectNameException
     */
    public void CheckPathElement(SPathElement element) throws InvalidObjectNameException;

    /**
     * Checks the validity of an object reference path.
     * <p>
     * Throws an InvalidObjectNameException It the path is not valid
     * </p>
     *
     * @param path
     *          object reference to be checked
     * @throws InvalidObjectNameException
     */
    public void CheckPath( SPathElement[] path ) throws InvalidObjectNameException;

    /**
     * Converts the path object into a string representing it.
     * Examples are:
     * <ul>
     * <li>"mymodel1.mystream23[1]"</li> // an object reference with array indecies
     * <li>"mymodel1.myunit.mymethod()"</li> // an object reference plus method specifier
     * <li>"SimProcEng.myunit.port2.enthalpy"</li> // a full object reference
     * <li>"CapeOpen.myob.myprop"</li> // a full object reference
     * </ul>
     * 
     * @return <code>String</code>
     * @see valviza.gPROMS.SPathElement
     */
    public String GetPathAsString( SPathElement[] path );

    /**
     * Creates the object reference part of an object reference path.
     * <p>
     * For example the base path of "models.mystream23[1]" will be "models"
     * </p>
     * 
     * @param path
     *          object reference path
     * @return <code>String</code>
     */
    public String GetBasePathAsString( SPathElement[] path );

    /**
     * Creates a integer constant node.
     *
     * @return <code>IExpressionIntegerConstantNode</code>
     * @see valviza.gPROMS.IExpressionIntegerConstantNode
     */
    public IExpressionIntegerConstantNode CreateIntegerConstantNode(int constant);

    /**
     * Creates a real constant node.
     * 
     * @return <code>IExpressionRealConstantNode</code>
     * @see valviza.gPROMS.IExpressionRealConstantNode
     */
    public IExpressionRealConstantNode CreateRealConstantNode(double constant);

    /**
     * Creates a logical constant node.
     * 
     * @return <code>IExpressionLogicalConstantNode</code>
     * @see valviza.gPROMS.IExpressionLogicalConstantNode
     */
    public IExpressionLogicalConstantNode CreateLogicalConstantNode(boolean constant);

    /**
     * Creates a string constant node.
     * 
     * @return <code>IExpressionStringConstantNode</code>
     * @see valviza.gPROMS.IExpressionStringConstantNode
     */
    public IExpressionStringConstantNode CreateStringConstantNode( String constant );

    /**
     * Creates an ordered constant set node.
     * 
     * @return <code>IExpressionOrderedSetConstantNode</code>
     * @see valviza.gPROMS.IExpressionOrderedSetConstantNode
     */
    public IExpressionOrderedSetConstantNode CreateOrderedSetConstantNode( String[] constant );

    /**
     * Creates an domain limit constant node.
     * 
     * @return <code>IExpressionDomainLimitConstantNode</code>
     * @see valviza.gPROMS.IExpressionDomainLimitConstantNode
     */
    public IExpressionDomainLimitConstantNode CreateDomainLimitConstantNode( double value, DistributionDomainLimitKind kind );

    /**
     * Creates an domain limit reference node.
     * 
     * @return <code>IExpressionDomainLimitReferenceNode</code>
     * @see valviza.gPROMS.IExpressionDomainLimitReferenceNode
     */
    public IExpressionDomainLimitReferenceNode CreateDomainLimitReferenceNode( SPathElement[] path, DistributionDomainLimitKind kind );

    /**
     * Creates a reference node.
     * <p>
     * Use findable as true if the referenced object is visable and curent.
     * Use findable as false otherwise. If false is used, then the function
     * checks if the reference is valid and modifies the refernece (if
     * necessary) if it is valid.
     * </p>
     * 
     * @return <code>IExpressionReferenceNode</code>
     * @see valviza.gPROMS.IExpressionReferenceNode
     */
    public IExpressionReferenceNode CreateReferenceNode( SPathElement[] path, boolean findable );

    /**
     * Creates an discretisation method node.
     * 
     * @return <code>IExpressionDiscretisationMethodNode</code>
     * @see valviza.gPROMS.IExpressionDiscretisationMethodNode
     */
    public IExpressionDiscretisationMethodNode CreateDiscretisationMethodNode( DiscretisationMethodKind kind );

    /**
     * Creates an ordered set function node.
     * 
     * @return <code>IExpressionOrderedSetFunctionNode</code>
     * @see valviza.gPROMS.IExpressionOrderedSetFunctionNode
     */
    public IExpressionOrderedSetFunctionNode CreateOrderedSetFunctionNode( SPathElement[] path, OrderedSetFunctionKind kind, IExpression[] arguments );

    /**
     * Creates a time node.
     * 
     * @return <code>IExpressionLeafNode</code>
     * @see valviza.gPROMS.IExpressionLeafNode
     */
    public IExpressionLeafNode CreateTimeNode();

    /**
     * Creates a iterator node.
     * 
     * @return <code>IExpressionIteratorNode</code>
     * @see valviza.gPROMS.IExpressionIteratorNode
     */
    public IExpressionIteratorNode CreateIteratorNode( String identifier, IteratorKind kind );

    /**
     * Creates a single integral operator.
     * 
     * @return <code>IIntegralSimpleOperator</code>
     * @see valviza.gPROMS.IIntegralSimpleOperator
     */
    public IIntegralSimpleOperator CreateIntegralSimpleOperator( String identifier, IExpression fromExpression, IExpression toExpression );

    /**
     * Creates an integral distributed operator.
     * 
     * @return <code>IIntegralDistributedOperator</code>
     * @see valviza.gPROMS.IIntegralDistributedOperator
     */
    public IIntegralDistributedOperator CreateIntegralDistributedOperator( String identifier, IExpression fromExpression, IExpression toExpression,
                                                                           SPathElement[] domainPath );

    /**
     * Creates an integral each operator.
     * 
     * @return <code>IIntegralEachOperator</code>
     * @see valviza.gPROMS.IIntegralEachOperator
     */
    public IIntegralEachOperator CreateIntegralEachOperator( String identifier, IExpression selectionExpression );

    /**
     * Creates a derivative node.
     * 
     * @return <code>IExpressionOperatorNode</code>
     * @see valviza.gPROMS.IExpressionOperatorNode
     */
    public IExpressionOperatorNode CreateDerivativeNode( IExpression thisExpr );

    /**
     * Creates an integral node.
     * 
     * @return <code>IExpressionIntegralNode</code>
     * @see valviza.gPROMS.IExpressionIntegralNode
     */
    public IExpressionIntegralNode CreateIntegralNode( IIntegralOperator[] operators, IExpression thisExpr );

    /**
     * Creates a partial node.
     * 
     * @return <code>IExpressionPartialNode</code>
     * @see valviza.gPROMS.IExpressionPartialNode
     */
    public IExpressionPartialNode CreatePartialNode( SPathElement[][] paths, IExpression thisExpr );

    /**
     * Creates a function node.
     * 
     * @return <code>IExpressionFunctionNode</code>
     * @see valviza.gPROMS.IExpressionFunctionNode
     */
    public IExpressionFunctionNode CreateFunctionNode( FunctionKind kind, IExpression[] args )
        throws UnmatchedNumberOfArgumentsException;

    /**
     * Creates a foreign object method node.
     * 
     * @return <code>IExpressionForeignObjectMethodNode</code>
     * @see valviza.gPROMS.IExpressionForeignObjectMethodNode
     */
    public IExpressionForeignObjectMethodNode CreateForeignObjectMethodNode( SPathElement[] path, String method, IExpression[] args );

    /**
     * Creates a algebraic-logical operator node.
     * 
     * @return <code>IExpressionAlgebraicLogicalOperatorNode</code>
     * @see valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode
     */
    public IExpressionAlgebraicLogicalOperatorNode CreateAlgebraicLogicalOperatorNode( AlgebraicLogicalOperatorKind kind, IExpression left, IExpression right );

    /**
     * Creates a unary minus node.
     * 
     * @return <code>IExpressionAlgebraicLogicalOperatorNode</code>
     * @see valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode
     */
    public IExpressionAlgebraicLogicalOperatorNode CreateUnaryMinusNode( IExpression thisExpr );

    /**
     * Creates a logical not node.
     * 
     * @return <code>IExpressionAlgebraicLogicalOperatorNode</code>
     * @see valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode
     */
    public IExpressionAlgebraicLogicalOperatorNode CreateLogicalNotNode( IExpression thisExpr );

}
