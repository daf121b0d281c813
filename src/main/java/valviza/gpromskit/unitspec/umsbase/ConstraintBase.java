package valviza.gpromskit.unitspec.umsbase;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.util.Problem;

/**
 * A ConstraintBase is the base interface for constraints
 */
public interface ConstraintBase
{
	/**
	 * Returns the user-friendly description of this ConstraintBase.
	 * @return the user-friendly description of this ConstraintBase.
	 */
	public String getUserDescription ();

	/**
	 * Returns a Problem if value could not be evaluated to this ConstraintBase;
	 * null otherwise.
	 * @param value the target value to evaluate
	 * @param factory the ExpressionFactory used to create Expressions used by this Unit
	 * @param pathEvaluator the ReferenceEvaluator used to match object paths to object 
	 * 						values for the purpose of evaluating Expressions in this Unit
	 * @param converter a ConstraintConverter to convert the ConstraintBase's value to match value, 
	 * 						if needed to evaluate this constraint
	 * @return a Problem if value could not be evaluated to this ConstraintBase;
	 * 			null otherwise.
	 */
	public Problem getProblem (PMAValue value, ExpressionFactory factory,
			ReferenceEvaluator pathEvaluator, ConstraintConverter converter);

	/**
	 * Returns whether this ConstraintBase is ever distributed.
	 * @return whether this ConstraintBase is ever distributed.
	 */
	public boolean isDistributed ();
}
