/*
 * Equality node written " = ". Unlike the other operations shown, it performs no type check and
 * passes every operand pair to EqualityBinaryOperator.EQUALS.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.EqualityBinaryOperator;
import valviza.expression.Expression;
import valviza.expression.ValueExpression;

public class GpromsEqualsOperation extends GpromsBinaryOperation {
	
	public GpromsEqualsOperation(Expression lhs, Expression rhs) {
		super(lhs, rhs);
	}
	
	/**
	 * Rebuilds from exactly two children, taken in iteration order as lhs then rhs. Otherwise
	 * Preconditions throws IllegalArgumentException.
	 */
	@Override
	public GpromsEqualsOperation copyWithNewChildren(Collection<? extends Expression> children) {
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsEqualsOperation(it.next(), it.next());
	}

	/**
	 * Returns EQUALS for every combination of types, so this method never throws newUnsupported
	 * itself.
	 */
	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException {
		return EqualityBinaryOperator.EQUALS;
	}
	
	@Override
	protected String getOperatorAsString() {
		return " = ";
	}
	
	/**
	 * Because the rhs is parenthesized at equal precedence, an equality nested on the right prints
	 * as "a = (b = c)".
	 */
	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() {
		return GpromsOperatorPrecedence.EQUALITY;
	}
}
