/*
 * Shared evaluation and source-text formatting for binary operator nodes. Subclasses supply
 * getOperator, which maps the runtime types of the evaluated operands to a BinaryOperator or
 * throws, plus the operator text and precedence. calculate and calculateAt evaluate both children,
 * pick the operator, then delegate the arithmetic to it. formatAsString uses child precedence to
 * add only the parentheses that grouping needs.
 */
package valviza.gpromskit.expressionfactory;

import javax.annotation.concurrent.Immutable;

import valviza.expression.AbstractBinaryOperation;
import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarNumericValue;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;

@Immutable
public abstract class GpromsBinaryOperation extends AbstractBinaryOperation {
		
	protected GpromsBinaryOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * Both operands are fully evaluated before getOperator runs, because the operator is chosen
	 * from their runtime types. Two scalars take the scalar path; any other mix goes element-wise,
	 * using the size from the inherited checkAndGetSize.
	 */
	@Override
	public ValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException {
		ValueExpression<?> left = this.lhs().calculate(refEvaluator);
		ValueExpression<?> right = this.rhs().calculate(refEvaluator);

		BinaryOperator op = getOperator(left, right);
		
		if (left.isScalar() && right.isScalar()) {
			return op.calculateScalar((ScalarValueExpression<?>)left, (ScalarValueExpression<?>)right);
		} else {
			int size = checkAndGetSize(left, right);
			return op.calculateArray(left, right, size);
		}
	}

	/**
	 * Evaluates only the element at flatIndex on each side. The operator is therefore chosen from
	 * scalar element types, and no size check is made.
	 */
	@Override
	public ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex)
			throws CalculationException, IndexOutOfBoundsException {
		ScalarValueExpression<?> left = this.lhs().calculateAt(refEvaluator, flatIndex);
		ScalarValueExpression<?> right = this.rhs().calculateAt(refEvaluator, flatIndex);
		BinaryOperator op = getOperator(left, right);
		return op.calculateScalar(left, right);
	}

	protected abstract BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException;
	
	/**
	 * Get the value of this operator, to determine order of precedence
	 */
	protected abstract GpromsOperatorPrecedence getOperatorPrecedence();
	
	/**
	 * Define whether this is left-associative or right-associative.
	 * Default is left, override this function if right is needed
	 */
	protected boolean isLeftAssociative() {
		return true;
	}
	
	/** 
	 * Formats both operands around the operator, adding parentheses where
	 * precedence or associativity requires them.
	 */
	@Override
	public final String formatAsString() {
		return parenthesize(lhs(), false) + getOperatorAsString() + parenthesize(rhs(), true);
	}
	
	private String parenthesize(Expression operand, boolean operandIsOnRight) {
		// Equal precedence forces parentheses on the right of a left-associative operator, or on
		// either side of a right-associative one. With subtraction, an lhs of (a - b) prints "a -
		// b - c", while an rhs of (b - c) prints "a - (b - c)".
		boolean useParenthesesIfEqualPrecedence = operandIsOnRight || !isLeftAssociative();
		return needsParentheses(operand, useParenthesesIfEqualPrecedence) ? '(' + operand.formatAsString() + ')' : operand.formatAsString();
	}
	
	/**
	 * An operand that is not a binary operation is wrapped only when it is a negative
	 * ScalarNumericValue, so a literal -3 gets parentheses. A child operation is wrapped when this
	 * operator ranks higher by isHigherPrecedenceThan, or, at equal precedence, when the flag asks
	 * for it.
	 */
	private boolean needsParentheses(Expression operand, boolean useParenthesesIfEqualPrecedence) {
		if (!( operand instanceof GpromsBinaryOperation)) {
			if (operand instanceof ScalarNumericValue) {
				ScalarNumericValue<?> value = ((ScalarNumericValue<?>)operand);
				if (value.getNumericValue() < 0) {
					return true;
				}
			}
		} else {
			GpromsOperatorPrecedence ours = this.getOperatorPrecedence();
			GpromsOperatorPrecedence theirs = ((GpromsBinaryOperation) operand).getOperatorPrecedence();
			
			if (ours == theirs) {
				return useParenthesesIfEqualPrecedence;
			}
			return ours.isHigherPrecedenceThan(theirs);
		}
		return false;
	}

	/** 
	 * The concrete class must implement this part
	 */
	protected abstract String getOperatorAsString();
	
	@Override
	public String toString() {
		return formatAsString();
	}
	
	/**
	 * Lets a STRING stand where subclasses expect an ORDERED_SET on the right of a set operation.
	 */
	protected static boolean acceptAsOrderedSetOnRhs(ExpressionType rType) {
		return (rType == ExpressionType.ORDERED_SET || rType == ExpressionType.STRING);
	}
	
	/**
	 * Returned rather than thrown so callers write "throw newUnsupported(...)". The message joins
	 * both type names with the padded operator text.
	 */
	protected CalculationException newUnsupported(ExpressionType left, ExpressionType right) {
		return new CalculationException("Unsupported operation: " + left + getOperatorAsString() + right);
	}
}
