/*
 * Logical AND node in the expression tree. Evaluation and formatting live in
 * GpromsBinaryOperation, and this class supplies only the operator choice, its text and its
 * precedence.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.LogicalBinaryOperator;
import valviza.expression.ValueExpression;

public class GpromsAndOperation extends GpromsBinaryOperation {

	public GpromsAndOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * Rebuilds the node with the first child in iteration order as lhs and the second as rhs.
	 * Preconditions throws IllegalArgumentException for any count other than two.
	 */
	@Override
	public GpromsAndOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsAndOperation(it.next(), it.next());
	}

	/**
	 * Only LOGICAL on both sides is accepted. Any other pairing, even when just one side differs,
	 * throws the CalculationException built by newUnsupported.
	 */
	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();
		if (lType == ExpressionType.LOGICAL && rType == ExpressionType.LOGICAL) {
			return LogicalBinaryOperator.AND;
		}
		throw newUnsupported(lType, rType);
	}

	@Override
	protected String getOperatorAsString() {
		return " AND ";
	}

	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.AND;
	}

}
