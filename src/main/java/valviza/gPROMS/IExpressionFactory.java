package valviza.gPROMS;

/**
* <code>IExpressionFactory.java</code>
*
* <code>IExpressionFactory</code> is the expression factory interface.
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
public interface IExpressionFactory extends IExpressionFactoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
