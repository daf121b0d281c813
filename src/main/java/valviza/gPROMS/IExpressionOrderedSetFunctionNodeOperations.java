/*
 * Declares the operations of an ordered set function node: its path as an array of path elements,
 * its function kind, which has a getter but no setter here, and its argument expressions.
 */
package valviza.gPROMS;

/**
 * Expression ordered set function node interface.
 */
public interface IExpressionOrderedSetFunctionNodeOperations  extends valviza.gPROMS.IExpressionLeafNodeOperations
{

  valviza.gPROMS.SPathElement[] GetOrderedSetPath ();

  void SetOrderedSetPath (valviza.gPROMS.SPathElement[] path);

  valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind GetOrderedSetFunctionKind ();

  valviza.gPROMS.IExpression[] GetArguments ();

  void SetArguments (valviza.gPROMS.IExpression[] arguments);
} // interface IExpressionOrderedSetFunctionNodeOperations
