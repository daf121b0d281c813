/*
 * Builds the logical OR node, which accepts only logical operands: after evaluation both value
 * types are checked and the logical OR operator is returned, otherwise the base class's
 * unsupported-type error is thrown.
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

/**
 * Represents a logical OR relationship between two expressions, <c>lhs OR rhs</c>.
 */
public class GpromsOrOperation extends GpromsBinaryOperation
{
	public GpromsOrOperation(Expression lhs, Expression rhs)
	{
		super(lhs, rhs);
	}

	@Override
	public GpromsOrOperation copyWithNewChildren(Collection<? extends Expression> children)
	{
		// The first element of the two-element collection becomes the left operand, the second the
		// right.
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsOrOperation(it.next(), it.next());
	}

	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException
	{
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();
		// Types come from the calculated values, so an integer or real on either side, as in 1 OR
		// TRUE, ends in newUnsupported.
		if((lType == ExpressionType.LOGICAL) && (rType == ExpressionType.LOGICAL))
		{
			return LogicalBinaryOperator.OR;
		}
		else
		{
			throw newUnsupported(lType, rType);
		}
	}

	@Override
	protected String getOperatorAsString() { return " OR "; }

	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() { return GpromsOperatorPrecedence.OR; }
}
