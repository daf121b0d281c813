/*
 * Extends IConstraintOperations with a getter and setter for a condition expression, and for each
 * of two constraint arrays: the true clause and the false clause.
 */
package valviza.gPROMS;

public interface IIfConstraintOperations  extends valviza.gPROMS.IConstraintOperations
{
  valviza.gPROMS.IExpression GetCondition ();
  void SetCondition (valviza.gPROMS.IExpression condition);
  valviza.gPROMS.IConstraint[] GetTrueClause ();
  void SetTrueClause (valviza.gPROMS.IConstraint[] trueClause);
  valviza.gPROMS.IConstraint[] GetFalseClause ();
  void SetFalseClause (valviza.gPROMS.IConstraint[] falseClause);
} // interface IIfConstraintOperations
