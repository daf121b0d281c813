/*
 * Builds the binary not-equals node: two child expressions are compared, printed with the " <> "
 * separator and ranked at EQUALITY precedence, with copying and operator choice supplied as
 * overrides of GpromsBinaryOperation.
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

/**
 * Represents the comparison of two expressions for non-equality, <c>lhs <> rhs</c>.
 */
public class GpromsNotEqualsOperation extends GpromsBinaryOperation
{
	public GpromsNotEqualsOperation(Expression lhs, Expression rhs) { super(lhs, rhs); }

	@Override
	public GpromsNotEqualsOperation copyWithNewChildren(Collection<? extends Expression> children)
	{
		// Exactly two children are required; Guava throws IllegalArgumentException for any other
		// count.
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsNotEqualsOperation(it.next(), it.next());
	}

	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException
	{
		// No type test is made here, so any pair of calculated values gets NOTEQUALS.
		return EqualityBinaryOperator.NOTEQUALS;
	}

	@Override
	protected String getOperatorAsString() { return " <> "; }

	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() { return GpromsOperatorPrecedence.EQUALITY; }
}
