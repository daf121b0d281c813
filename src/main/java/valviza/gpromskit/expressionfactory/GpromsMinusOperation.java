/*
 * Subtraction node written " - ". The operator is chosen from operand types: integer subtraction,
 * real subtraction, or ordered-set difference. An ORDERED_SET on the left may take a STRING on the
 * right.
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
import valviza.expression.OrderedSetOperator;
import valviza.expression.RealBinaryOperator;
import valviza.expression.ValueExpression;

public class GpromsMinusOperation extends GpromsBinaryOperation {
	public GpromsMinusOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}

	/**
	 * Rebuilds from exactly two children, taking the first in iteration order as lhs and the
	 * second as rhs. Preconditions throws IllegalArgumentException otherwise.
	 */
	@Override
	public GpromsMinusOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsMinusOperation(it.next(), it.next());
	}

	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();
		
		// The INTEGER pair is tested before the general numeric branch so that two integers get
		// IntegerBinaryOperator.MINUS rather than RealBinaryOperator.MINUS. Reordering these
		// branches would change that result.
		if (lType == ExpressionType.INTEGER && rType == ExpressionType.INTEGER) {
			return IntegerBinaryOperator.MINUS;
		} else if (lType.isNumeric() && rType.isNumeric()) {
			return RealBinaryOperator.MINUS;
		} else if (lType == ExpressionType.ORDERED_SET && acceptAsOrderedSetOnRhs(rType)) {
			return OrderedSetOperator.DIFFERENCE;
		} 
		throw newUnsupported(lType, rType);
	}

	@Override
	protected String getOperatorAsString() {
		return " - ";
	}

	/**
	 * With PLUS_MINUS precedence and left associativity, a subtraction nested on the right prints
	 * as "a - (b - c)", keeping its grouping.
	 */
	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.PLUS_MINUS;
	}

}
