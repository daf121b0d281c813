/*
 * Less-than node written " < ". When both operand types report isNumeric, it maps the pair to
 * ComparisonBinaryOperator.LT.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.ComparisonBinaryOperator;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.ValueExpression;

public class GpromsLessThanOperation extends GpromsBinaryOperation {

	public GpromsLessThanOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * Copies with the first child in iteration order as lhs and the next as rhs. Preconditions
	 * fails with IllegalArgumentException if the count differs from two.
	 */
	@Override
	public GpromsLessThanOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsLessThanOperation(it.next(), it.next());
	}

	/**
	 * When either side's type fails isNumeric, for example ORDERED_SET, the CalculationException
	 * from newUnsupported is thrown.
	 */
	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();
		if (lType.isNumeric() && rType.isNumeric()) {
			return ComparisonBinaryOperator.LT;
		}
		throw newUnsupported(lType, rType);
	}

	@Override
	protected String getOperatorAsString() {
		return " < ";
	}

	/**
	 * COMPARISON is shared with the other three comparisons, so equal-precedence nesting is
	 * parenthesized on the right only.
	 */
	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.COMPARISON;
	}

}
