/*
 * Division node written " / ". Any pair of operand types that report isNumeric is handed to
 * RealBinaryOperator.DIVIDE.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.RealBinaryOperator;
import valviza.expression.ValueExpression;

public class GpromsDivideOperation extends GpromsBinaryOperation {

	public GpromsDivideOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * Copies using the first two children in iteration order as lhs and rhs. Preconditions rejects
	 * any other count with IllegalArgumentException.
	 */
	@Override
	public GpromsDivideOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsDivideOperation(it.next(), it.next());
	}

	/**
	 * Unlike minus, there is no INTEGER-only branch here, so every numeric pair goes to the real
	 * operator. The integer-only form is GpromsDivOperation.
	 */
	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		if (left.getType().isNumeric() && right.getType().isNumeric()) {
			return RealBinaryOperator.DIVIDE;
		}
		throw newUnsupported(left.getType(), right.getType());
	}

	@Override
	protected String getOperatorAsString() {
		return " / ";
	}

	/**
	 * Same tier as DIV and MOD. A nested division on the left prints as "a / b / c", while one on
	 * the right prints as "a / (b / c)".
	 */
	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.MULTIPLY_DIVIDE;
	}
}
