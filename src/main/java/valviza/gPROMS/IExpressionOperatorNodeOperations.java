/*
 * Declares the operations of an operator node: reading and replacing its operator kind and its
 * branch expressions, on top of those inherited from IExpressionOperations.
 */
package valviza.gPROMS;

/**
 * Expression operator node interface.
 */
public interface IExpressionOperatorNodeOperations  extends valviza.gPROMS.IExpressionOperations
{

  valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind GetOperatorNodeKind ();

  void SetOperatorNodeKind (valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind kind);

  valviza.gPROMS.IExpression[] GetBranches ();

  void SetBranches (valviza.gPROMS.IExpression[] branches);
} // interface IExpressionOperatorNodeOperations
