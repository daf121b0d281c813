/*
 * Extends the expression factory with one creator for each constraint form and for case switches
 * and clauses. Each constraint creator takes a name and a description plus the parts its form
 * needs. Nested forms take arrays of IConstraint as bodies, so inner constraints must already
 * exist when an outer one is created.
 */
package valviza.gPROMS;

import valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind;

public interface IConstraintFactoryOperations
	extends IExpressionFactoryOperations
{

	 	/**
	 	 * A simple constraint relates a left and a right expression through a
	 	 * RelationalOperatorKind.
	 	 */
	 	ISimpleConstraint CreateSimpleConstraint( String  lpszName, String  lpszDescription, valviza.gPROMS.IExpression lhsExpression, valviza.gPROMS.IExpression rhsExpression, RelationalOperatorKind eOperator );
	 	IWithinConstraint CreateWithinConstraint( String  lpszName, String  lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pConstraint );
	 	/**
	 	 * The iterator name plus from, to and step expressions bound the loop over the body
	 	 * constraints; the distributed form below takes a property path where this one takes step.
	 	 */
	 	IForConstraint CreateForConstraint( String  lpszName, String  lpszDescription, String  lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.IExpression step, valviza.gPROMS.IConstraint[] pBodyConstraint );
	 	IForDistributedConstraint CreateForDistributedConstraint( String  lpszName, String  lpszDescription, String  lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pBodyConstraint );
	 	IForEachConstraint CreateForEachConstraint( String  lpszName, String  lpszDescription, String  lpszIterator, valviza.gPROMS.IExpression expSet, valviza.gPROMS.IConstraint[] pBodyConstraint );
	 	IIfConstraint CreateIfConstraint( String  lpszName, String  lpszDescription, valviza.gPROMS.IExpression expCondition, valviza.gPROMS.IConstraint[] pThenConstraint, valviza.gPROMS.IConstraint[] pElseConstraint );
	 	/**
	 	 * A case constraint takes a property path and clauses; CreateCaseClause builds a clause
	 	 * from constraints and switches, and CreateCaseSwitch builds a switch from a clause name
	 	 * and a condition.
	 	 */
	 	ICaseConstraint CreateCaseConstraint( String  lpszName, String  lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.ICaseClause[] pClause );
	 	ICaseSwitch CreateCaseSwitch( String  lpszClause, valviza.gPROMS.IExpression condition );
	 	ICaseClause CreateCaseClause( String  lpszName, valviza.gPROMS.IConstraint[] pConstraint, valviza.gPROMS.ICaseSwitch[] pSwitch );

} // interface IConstraintFactoryOperations
