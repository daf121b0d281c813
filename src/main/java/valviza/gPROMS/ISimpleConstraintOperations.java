/*
 * Declares the parts of a constraint that links a left-hand and a right-hand IExpression with a
 * relational operator. Each of the three parts has its own getter and setter.
 */
package valviza.gPROMS;

import valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind;

/****************************************************************
		*				ISimpleConstraintOperations.java		*
****************************************************************/
/**
* Provides simple constraint specific features.
*/
public interface ISimpleConstraintOperations extends IConstraintOperations{

	RelationalOperatorKind GetOperator();


	void SetOperator(
	
		RelationalOperatorKind operator  
		
	);
	
	IExpression GetLeftHandSide();
	
	void SetLeftHandSide(
	
		IExpression expression  
		
	);

	IExpression GetRightHandSide();


	void SetRightHandSide(
	
		IExpression expression  
		
	);
}
