/*
 * Declares get and set pairs for an iterator string and its IteratorKind on top of the leaf node
 * operations.
 */
package valviza.gPROMS;

public interface IExpressionIteratorNodeOperations extends IExpressionLeafNodeOperations
{
	String GetIterator ( );
	void SetIterator ( String value );

	IteratorKind GetIteratorKind ( );
	void SetIteratorKind ( IteratorKind value );
  

} // ~IExpressionIteratorNodeOperations
