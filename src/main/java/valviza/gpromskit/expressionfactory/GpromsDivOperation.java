/*
 * Whole-number division node written " DIV ". It accepts only two INTEGER operands and maps them
 * to IntegerBinaryOperator.DIV, while division of other numeric types is handled by
 * GpromsDivideOperation.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.IntegerBinaryOperator;
import valviza.expression.ValueExpression;

public class GpromsDivOperation extends GpromsBinaryOperation {

	public GpromsDivOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * The first two children in iteration order become lhs and rhs. A collection of any other size
	 * fails Preconditions with IllegalArgumentException.
	 */
	@Override
	public GpromsDivOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsDivOperation(it.next(), it.next());
	}

	/**
	 * Anything other than INTEGER on both sides throws newUnsupported, even if the other type
	 * reports isNumeric.
	 */
	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		if (left.getType() == ExpressionType.INTEGER && right.getType() == ExpressionType.INTEGER) {
			return IntegerBinaryOperator.DIV;
		}
		throw newUnsupported(left.getType(), right.getType());
	}

	@Override
	protected String getOperatorAsString() {
		return " DIV ";
	}

	/**
	 * Shares MULTIPLY_DIVIDE with "/" and MOD, so a DIV whose right operand is a MOD formats as "a
	 * DIV (b MOD c)".
	 */
	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.MULTIPLY_DIVIDE;
	}

}
